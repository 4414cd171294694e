/*
 * Shows the stations of one bus line for both travel directions on a two-page ViewPager, marks
 * where live buses are, and for one opened station shows the nearest approaching bus, a distance
 * and time estimate, a favorite toggle and an arrival reminder. onCreate reads the line and
 * station from the Intent and builds both pages. bindDataInThread then loads the station lists on
 * a worker thread and starts a one-second GPSTask timer. Live bus lists are passed in through
 * refreshGPSInfoByHandle and handled through _handler, which runs refreshGPSInfo, then
 * bindStations, then refreshStationDetail. One shared detail panel is moved between rows, and the
 * Station whose isOpen flag is set decides what it shows.
 */
package com.pelnenia.app.bus.wanzhou;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.app.bus.wanzhou.adapter.MyPageAdapter;
import com.pelnenia.app.bus.wanzhou.api.StationAPI;
import com.pelnenia.app.bus.wanzhou.db.helpers.FavoriteDbHelper;
import com.pelnenia.app.bus.wanzhou.model.bus.Station;
import com.pelnenia.app.bus.wanzhou.util.DialogUtil;
import com.pelnenia.app.bus.wanzhou.util.GPSTask;
import com.pelnenia.app.bus.wanzhou.util.IConst;
import com.pelnenia.app.bus.wanzhou.util.TipHelper;
import com.pelnenia.app.bus.wanzhou.util.Utils;
import com.pelnenia.its.gps.common.LiveBus;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class StationInLineDetailPageActivity extends BasePageActivity implements View.OnClickListener {
	StationInLineDetailPageActivity activity;
	TextView textView_Stations = null;
	private Timer timer = null;
	/**
	 * gprsid identifies the line for StationAPI and MinaClient; direction is the selected page (0
	 * or 1) and is updated on every page change; stationNo is the orderno of the station opened on
	 * first load.
	 */
	public int gprsid, direction, stationNo;
	private String stationname, firsttime, lasttime,arrive;
	/**
	 * Station lists for direction 0 and 1, replaced by bindData; getCurrentStations picks one by
	 * page index.
	 */
	public List<Station> stations0Array = new ArrayList<Station>();
	public List<Station> stations1Array = new ArrayList<Station>();
	/**
	 * Latest live bus lists per direction, null until refreshGPSInfoByHandle first runs;
	 * getCurrentLiveBus turns null into an empty list.
	 */
	private List<LiveBus> gpses0 ;
	private List<LiveBus> gpses1 ;
	private int cur_orderno;
	private ImageView img_tab_station_0, img_tab_station_1;
	/**
	 * Both are set from preferences in initialUI: refreshTime to 5, 10 or 30, and arrive_remaind
	 * to 1, 2 or 3 stations ahead.
	 */
	private int refreshTime = 5,arrive_remaind=1;
	private TextView txt_tab_station_0, txt_tab_station_1;
	/**
	 * remaind_orderno is the station at which an arrived bus triggers the reminder; remaind_type
	 * selects sound (1), vibration (2) or both (3), and remaind acts on no other value.
	 */
	private int remaind_orderno, remaind_type=3;
	/**
	 * Onboard ids already reminded, so each bus alerts at most once while the activity lives.
	 */
	private List<Integer> remaindArray = new ArrayList<Integer>();
	protected List<View> viewLists = new ArrayList<View>();
	protected MyPageAdapter myPageAdapter;
	protected ViewPager viewPager;
	private String linename;
	private String fromStationName;
	private String toStationName;
	public int currentItem = 0;
	/**
	 * The single station detail panel, inflated once and moved under whichever row is opened.
	 */
	private LinearLayout layoutStationDetail;
	private List<Station> matchStations;
	FavoriteDbHelper favoriteDbHelper;
	private int curIndex;
	private LayoutInflater inflater;
	private boolean testFlag = false;
	
	private TextView tv_time;
	private TextView textView_lineleavetime;
	private TextView textView_remind_mode;
	
	/**
	 * Created on the main thread when the activity is built, so every message below is handled on
	 * the UI thread, including the view work in refreshGPSInfo and refreshStations.
	 */
	public Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == IConst.MSG_SHOWPROCESS) {
				progress.show();
			} else if (msg.what == IConst.MSG_HIDEPROCESS) {
				// Exceptions from dismiss are ignored because MSG_HIDEPROCESS can arrive more than
				// once per load: bindData and bindDataInThread each send one.
				try {
					progress.dismiss();
				} catch (Exception ex) {
				}
			} else if (msg.what == IConst.MSG_NETWORKERROR) {
				progress.dismiss();
				DialogUtil.netSettingDialog(StationInLineDetailPageActivity.this);
			} else if (msg.what == IConst.MSG_REFRESHDATA) {
				refreshGPSInfo();
			} else if (msg.what == IConst.MSG_SHOWDATA_NONE) {
				refreshStations();
			} else if (msg.what == IConst.MSG_SHOWDATA_STATIONINFO) {
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_bus_stations);
		
		txt_tab_station_0 = (TextView) findViewById(R.id.txt_tab_station_0);
		txt_tab_station_1 = (TextView) findViewById(R.id.txt_tab_station_1);
		img_tab_station_0 = (ImageView) findViewById(R.id.img_tab_station_0);
		img_tab_station_1 = (ImageView) findViewById(R.id.img_tab_station_1);
		

		// Two identical pages, where index 0 is direction 0 and index 1 is direction 1; each
		// page's line_detail_stations container is filled by refreshStations.
		viewLists.add(getLayoutInflater().inflate(R.layout.station_in_line_detail, null));
		viewLists.add(getLayoutInflater().inflate(R.layout.station_in_line_detail, null));
		favoriteDbHelper = new FavoriteDbHelper(this);

		myPageAdapter = new MyPageAdapter(viewLists);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(myPageAdapter);

		// Keeps the tab marker and the direction field in step with the page; direction is later
		// read by refreshStations and by the favorite insert.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					img_tab_station_0.setVisibility(View.VISIBLE);
					img_tab_station_1.setVisibility(View.INVISIBLE);
					direction = 0;
					break;
				case 1:
					img_tab_station_0.setVisibility(View.INVISIBLE);
					img_tab_station_1.setVisibility(View.VISIBLE);
					direction = 1;
					break;
				}

				currentItem = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		txt_tab_station_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		txt_tab_station_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		context = this;
		Intent intent = getIntent();
		// Falls back to 29 when the extra is absent.
		gprsid = intent.getIntExtra("com.pelnenia.app.bus.gprsid", 29);
		direction = intent.getIntExtra("com.pelnenia.app.bus.direction", 0);
		stationNo = intent.getIntExtra("com.pelnenia.app.bus.stationNo", 0);
		stationname = intent.getStringExtra("com.pelnenia.app.bus.stationname");
		firsttime = intent.getStringExtra("com.pelnenia.app.bus.firsttime");
		lasttime = intent.getStringExtra("com.pelnenia.app.bus.lasttime");
		linename = intent.getStringExtra("com.pelnenia.app.bus.linename");
		fromStationName = intent.getStringExtra("com.pelnenia.app.bus.from");
		toStationName = intent.getStringExtra("com.pelnenia.app.bus.to");
		// From and to are named in the launched direction's order of travel, so the tab for the
		// launched direction always reads towards toStationName and the other tab reads towards
		// fromStationName.
		if (direction == 0) {
			txt_tab_station_0.setText("往" + toStationName);
			txt_tab_station_1.setText("往" + fromStationName);
		} else {
			txt_tab_station_0.setText("往" + fromStationName);
			txt_tab_station_1.setText("往" + toStationName);
		}
		
		activity = this;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Starts on the launched direction's page; the setCurrentItem call after the UI setup
		// applies it.
		currentItem = direction;
		// Inflated without a parent so bindStationDetail can add it to either page.
		layoutStationDetail = (LinearLayout) inflater.inflate(R.layout.member_childitem, null);

		initUI();
		initialUI();
		viewPager.setCurrentItem(currentItem); // 自动跳转到当前线路方向

		// Station lists load off the main thread; rows appear only when bindData posts
		// MSG_SHOWDATA_NONE.
		bindDataInThread();
		MinaClient.getInstance().setGprsid(String.valueOf(gprsid));
	}

	@Override
	public void bindDataInThread() {
		progress.show();
		Runnable runnable = new Runnable() {
			public void run() {
				// bindData makes the network calls, which is why it runs on this worker thread
				// rather than on the UI thread.
				bindData();
				_handler.sendEmptyMessage(IConst.MSG_HIDEPROCESS);
				progress.dismiss();
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Builds the title and per-page header text. Example: linename "3" and stationname "X" give
	 * "3(X)"; with no line name the title is just "X".
	 */
	public void initialUI() {
		String topic = "";
		if (linename != null && linename.length() > 0)
			topic += linename;
		if (stationname != null && stationname.length() > 0) {
			if (topic.length() > 0)
				topic += "(" + stationname + ")";
			else
				topic = stationname;
		}
		setTopic(topic);
		
		for (int i = 0; i < viewLists.size(); i++) {
			View v = viewLists.get(i);
			textView_lineleavetime=(TextView) v.findViewById(R.id.line_leave_time);
			textView_remind_mode=(TextView) v.findViewById(R.id.remind_mode);
			// Preferences are read again for each page, but they give the same values, so the
			// fields end the same after the loop.
			SharedPreferences sharedata = getSharedPreferences("mobileBusSetting", MODE_PRIVATE);
			
			// Maps the stored text to its index in Utils.aryArrive plus one; an unmatched value
			// leaves arrive_remaind unchanged.
			arrive = sharedata.getString("beforeStations", Utils.aryArrive[0]);
			
			if (arrive.equals(Utils.aryArrive[0])) arrive_remaind = 1;
			else if (arrive.equals(Utils.aryArrive[1])) arrive_remaind = 2;
			else if (arrive.equals(Utils.aryArrive[2])) arrive_remaind = 3;
			
			// An unmatched reminder method falls back to type 1, sound.
			String remaind = sharedata.getString("remaindMethod", Utils.aryRemaind[0]);
			if (remaind.equals(Utils.aryRemaind[0])) remaind_type=1;
			else if (remaind.equals(Utils.aryRemaind[1])) remaind_type=2;
			else if (remaind.equals(Utils.aryRemaind[2])) remaind_type=3;
			else if (remaind.equals(Utils.aryRemaind[3])) remaind_type=4;
			else remaind_type = 1;
			textView_remind_mode.setText("提前" + arrive + "提醒(" + remaind + ")");
			
			// An unmatched refresh setting leaves refreshTime as it was.
			String time = sharedata.getString("refreshTime", Utils.aryRefreshTime[0]);
			if (time.equals(Utils.aryRefreshTime[0])) refreshTime=5;
			else if (time.equals(Utils.aryRefreshTime[1])) refreshTime=10;
			else if (time.equals(Utils.aryRefreshTime[2])) refreshTime=30;
			
			// Example: a value ending in " 06:30:00.0" becomes "06:30".
			if ((firsttime != null) && (lasttime != null)) {
				// Removes the placeholder date, then anything up to the first space, then the
				// ":00.0" seconds suffix.
				String firsttimedata = firsttime.replace("1900-01-01 ", "");
				String lasttimedata = lasttime.replace("1900-01-01 ", "");
				if (firsttimedata.indexOf(" ") != -1) {
					firsttimedata = firsttimedata.substring(firsttimedata.indexOf(" ") + 1);
				}
				if (lasttimedata.indexOf(" ") != -1) {
					lasttimedata = lasttimedata.substring(lasttimedata.indexOf(" ") + 1);
				}
				firsttimedata = firsttimedata.replace(":00.0", "");
				lasttimedata = lasttimedata.replace(":00.0", "");
				textView_lineleavetime.setText("服务时间:"+firsttimedata + " ~ " + lasttimedata);
			} else {
				textView_lineleavetime.setText("");
			}
			// Emptied here; refreshStations fills it once the station lists arrive.
			final LinearLayout mainLayout = (LinearLayout) v.findViewById(R.id.line_detail_stations); 
			mainLayout.removeAllViews();
		}
	}

	/**
	 * Rebuilds the station rows of both pages from the loaded lists; each container stays hidden
	 * while it is rebuilt.
	 */
	private void refreshStations() {

		for (int i = 0; i < 2; i++) {
			final LinearLayout mainLayout = (LinearLayout) viewLists.get(i).findViewById(R.id.line_detail_stations);
			mainLayout.setVisibility(View.INVISIBLE);
			mainLayout.removeAllViews();
			for (final Station model : getCurrentStations(i)) {
				// Stations with a zero latitude or longitude get no row, so a row's child index
				// need not match its list index.
				if (model.getLat() == 0 || model.getLon() == 0)
					continue;

				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.station_part, null);

				TextView textView_num = (TextView) layout.findViewById(R.id.busNumMember);
				TextView textView_name = (TextView) layout.findViewById(R.id.stationNameMember);
				// Pads to two digits: orderno 7 shows "07" and 12 shows "12".
				textView_num.setText(model.getOrderno() > 9 ? model.getOrderno().toString() : "0" + model.getOrderno().toString());
				textView_name.setText(model.getName().toString());
				// The Station tag is how every later pass finds the station behind a row; the
				// detail panel's tag is null, so those passes skip it.
				layout.setTag(model);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						bindStationDetail(mainLayout, view);
					}
				});

				mainLayout.addView(layout);
				// Opens the detail panel on the launched station, matched by orderno or name, but
				// only for stations of the selected direction. If several rows match, the last one
				// keeps the panel because the panel is moved each time.
				if (model.getDirection() == direction && (model.getOrderno() == stationNo || model.getName().equals(stationname))) {
					bindStationDetail(mainLayout, layout);
				}
			}
			mainLayout.invalidate();
			mainLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks the clicked row's Station as the only open one in this container, moves the panel
	 * under it, sets the reminder target and the favorite icon, then fills the panel.
	 */
	private void bindStationDetail(final LinearLayout mainLayout, View view) {
		Station model = null;
		if (view != null) {
			if (view.getTag() == null){
				return;
			}
			model = (Station) view.getTag();
			if (model == null)
				return;
		}

		// Clears isOpen on every row so that refreshStationDetail finds exactly the newly opened
		// station.
		int count = mainLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View layoutSub = mainLayout.getChildAt(i);
			if (layoutSub.getTag() == null) continue;
			Station station = (Station) layoutSub.getTag();
			if (station == null) continue;
			station.setIsOpen(false);
		}

		if (layoutStationDetail.getParent() != null) {
			((LinearLayout) layoutStationDetail.getParent()).removeView(layoutStationDetail);
		}
		layoutStationDetail.setTag(null);
		// The panel goes just after the row of that station.
		mainLayout.addView(layoutStationDetail, mainLayout.indexOfChild(view) + 1);
		model.setIsOpen(true);
		// Example: opened station 8 with arrive_remaind 2 gives 6, so a bus arriving at station 6
		// triggers the reminder.
		remaind_orderno = model.getOrderno() - arrive_remaind;

		final ImageView imgFavorite = (ImageView) layoutStationDetail.findViewById(R.id.imgFavorite);
		// A favorite row is keyed by line, direction and station name; any matching row shows the
		// filled icon.
		Cursor cursor = favoriteDbHelper.select(model.getGprsid(), model.getDirection(), model.getName());
		if (cursor.moveToNext()) {
			imgFavorite.setImageResource(R.drawable.ico_faved);
		} else {
			imgFavorite.setImageResource(R.drawable.ico_fav);
		}
		cursor.close();
		refreshStationDetail(mainLayout);
	}

	/**
	 * Fills the panel for the open station from nextBus, the nearest bus at or before it. Example:
	 * station 8 and bus at 5 show "3站".
	 */
	private synchronized void processStationDetail(Station model, LiveBus nextBus) {
		TextView txtBusCode = (TextView) layoutStationDetail.findViewById(R.id.txtBusCode);
		TextView txtBusStation = (TextView) layoutStationDetail.findViewById(R.id.txtBusStation);
		TextView txtStationDetail = (TextView) layoutStationDetail.findViewById(R.id.txtStationDetail);
		if (nextBus != null) {
			txtBusCode.setText(String.valueOf(nextBus.getOnboardId()));
			txtBusStation.setText(String.valueOf(model.getOrderno() - nextBus.getStationNo()) + "站");

			 String strStationDetail = "";
			if (testFlag) {
				System.out.println("");
			}
			List<Station> stations = getCurrentStations(model.getDirection());
			// Distance is estimated only when the bus is behind the station, the station lies
			// within the list, and the bus has a station number of at least 1.
			if (model.getOrderno() > nextBus.getStationNo() && model.getOrderno() <= stations.size() && nextBus.getStationNo() >= 1) {

				double distance = 0;
				// List elements stationNo and stationNo - 1 serve as the stations ahead of and
				// behind the bus.
				Station modelNextStation = stations.get(nextBus.getStationNo());
				Station modelPreStation = stations.get(nextBus.getStationNo() - 1);
				if (modelNextStation != null) {
					// The along-route gap from the station ahead to this one is the difference of
					// getBystartdistance values times 1000.
					distance += (model.getBystartdistance() - modelNextStation.getBystartdistance()) * 1000;
				}

				double gpsDistance = 0;
				if (nextBus.getLat() != null && nextBus.getLng() != null) {
					gpsDistance = Utils.getDistance(nextBus.getLat(), nextBus.getLng(), modelNextStation.getLat(), modelNextStation.getLon());
				}
				double rate = 1d;
				// rate is route length over straight-line length between the two stations.
				// Example: a route gap of 0.6 (600 after scaling) over a straight 500 gives 1.2,
				// so a bus 200 away counts as 240, capped at stationDistance.
				double stationDistance = Utils.getDistance(modelPreStation.getLat(), modelPreStation.getLon(), modelNextStation.getLat(), modelNextStation.getLon());
				if (stationDistance > 0)
					rate = (modelNextStation.getBystartdistance() - modelPreStation.getBystartdistance()) * 1000 / stationDistance;
				double toNextDistance = gpsDistance * rate;
				if (toNextDistance > stationDistance && stationDistance > 0)
					toNextDistance = stationDistance;

				distance += toNextDistance;

				if (distance > 0)
					strStationDetail = "离本站约 " + (((int) (distance / 10)) * 10) + " 米";
				if (distance > 0 && nextBus.getAvgSpeed() > 0) {
					// Example: distance 3000 and avgSpeed 30 give 3000/1000*60/30 = 6 minutes.
					// Under a minute with fewer than two stations to go, the text is replaced by
					// the about-to-arrive message.
					int min = (int) (distance / 1000 * 60 / nextBus.getAvgSpeed());
					if (min > 0) {
						strStationDetail += "(" + min + "分钟)";
					} else if (model.getOrderno() - nextBus.getStationNo() < 2) {
						strStationDetail = "车辆即将到站，请做好准备";
					}
				}
			} else if (nextBus.getStationNo() > 0 && nextBus.getIsarrive() == 1) {
				strStationDetail = "车辆已到站，请上车";
				testFlag = false;
			} else {
				// Otherwise it looks for the bus strictly before this station with the highest
				// station number. If that is another bus, it is shown in place of nextBus.
				LiveBus nextBusNew = null;

				List<LiveBus> lstLiveBus = getCurrentLiveBus(model.getDirection());
				for (LiveBus bus : lstLiveBus) {
					if (bus.getStationNo() < model.getOrderno()) {
						if (nextBusNew == null) {
							nextBusNew = bus;
						} else if (nextBusNew.getStationNo() < bus.getStationNo()) {
							nextBusNew = bus;
						}
					}
				}
				if (nextBusNew != null && nextBusNew.getOnboardId() != nextBus.getOnboardId()){
					testFlag = true;
					// The detail is that bus's.
					processStationDetail(model, nextBusNew);
					return;
				}
			}
			txtStationDetail.setText(strStationDetail);
		} else {
			txtBusCode.setText("");
			txtBusStation.setText("");
			txtStationDetail.setText("暂无车辆到站信息");
		}
	}

	/**
	 * Finds the open station in this container, rewires the favorite button to it, picks the
	 * nearest bus and refills the panel. It does nothing when no row is open.
	 */
	private synchronized void refreshStationDetail(final LinearLayout mainLayout) {
		Station model = null;
		int count = mainLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View layoutSub = mainLayout.getChildAt(i);
			if (layoutSub.getTag() == null) continue;
			Station station = (Station) layoutSub.getTag();
			if (station != null && station.getIsOpen()) {
				model = station;
				break;
			}
		}

		if (model != null) {
			final ImageView imgFavorite = (ImageView) layoutStationDetail.findViewById(R.id.imgFavorite);
			imgFavorite.setTag(model);
			imgFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Station model = (Station) view.getTag();
					Cursor cursor = favoriteDbHelper.select(model.getGprsid(), model.getDirection(), model.getName());
					if (cursor.moveToNext()) {
						// Column 0 of the selected row is passed to delete as that row's id.
						favoriteDbHelper.delete(cursor.getInt(0));
						imgFavorite.setImageResource(R.drawable.ico_fav);
						Toast.makeText(StationInLineDetailPageActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
					} else {
						// From and to are stored in the order of travel for the current page's
						// direction; the direction the screen was launched with runs from
						// fromStationName to toStationName.
						int launched = getIntent().getIntExtra("com.pelnenia.app.bus.direction", 0);
						favoriteDbHelper.insert(model.getGprsid(), linename, model.getDirection(),
								direction == launched ? fromStationName : toStationName, 
								direction == launched ? toStationName : fromStationName, 
								model.getName());
						imgFavorite.setImageResource(R.drawable.ico_faved);
						Toast.makeText(StationInLineDetailPageActivity.this, "已加入收藏", Toast.LENGTH_SHORT).show();
					}
					cursor.close();
				}
			});

			// Picks the bus with the highest stationNo not past the station. Example: buses at 3,
			// 6 and 9 with station 7 give 6.
			LiveBus nextBus = null;

			List<LiveBus> lstLiveBus = getCurrentLiveBus(model.getDirection());
			for (LiveBus bus : lstLiveBus) {
				if (bus.getStationNo() <= model.getOrderno()) {
					if (nextBus == null) {
						nextBus = bus;
					} else if (nextBus.getStationNo() < bus.getStationNo()) {
						nextBus = bus;
					}
				}
			}
			processStationDetail(model, nextBus);
		}
	}

	/**
	 * Matches each direction's live buses to that page's rows, copies the arrival state, onboard
	 * id and status onto the row's Station, and collects the matched stations for bindStations.
	 */
	private void refreshGPSInfo() {
		for (curIndex = 0; curIndex < 2; curIndex++) {
			List<LiveBus> lstLiveBus = getCurrentLiveBus(curIndex);
			if (lstLiveBus == null || lstLiveBus.size() == 0) continue;
			View v = viewLists.get(curIndex);
			final LinearLayout mainLayout = (LinearLayout) v.findViewById(R.id.line_detail_stations);
			int count = mainLayout.getChildCount();
			matchStations = new ArrayList<Station>();
			for (LiveBus model : lstLiveBus) {
				// Buses with an even status are ignored. Buses with a status above 128 are ignored
				// when stopped, or when moving at station 1 or at or beyond the last list
				// position.
				if (model.getBusStatus() % 2 == 0) continue;
				if (model.getBusStatus() > 128 && model.getSpeed() == 0) continue;
				if (model.getBusStatus() > 128 && model.getSpeed() > 0 && (model.getStationNo() <=1 || model.getStationNo() >= getCurrentStations(curIndex).size())){
					continue;
				}
				
				for (int i = 0; i < count; i++) {
					View layoutSub = mainLayout.getChildAt(i);
					if (layoutSub.getTag() == null) continue;
					Station station = (Station) layoutSub.getTag();
					if (station == null) return;
					if (model.getStationNo() == station.getOrderno()) {
						station.setIsarrive(model.getIsarrive());
						station.setArrive_onboardid(model.getOnboardId());
						station.setBusstate(model.getBusStatus());
						final Station m = station;
						// A match is added unless matchStations already holds that orderno with
						// isarrive 1, or an entry whose distance to the station is greater than
						// this bus's.
						boolean needadd = true;
						for (final Station s : matchStations) {
							if (s.getOrderno() != m.getOrderno())
								continue;
							if (s.getIsarrive() == 1) {
								needadd = false;
								break;
							}
							if (model.getLat() != null && model.getLng() != null){
								if (Utils.getDistance(s.getLat(), s.getLon(), m.getLat(), m.getLon()) > Utils.getDistance(model.getLat(), model.getLng(), m.getLat(), m.getLon())) {
									needadd = false;
									break;
								}
							}
						}
						if (needadd) {
							matchStations.add(m);
						}
					}
				}
			}
			runOnUiThread(new Runnable() {
				public void run() {
					bindStations(curIndex,matchStations, mainLayout);
				}
			});
		}
	}

	/**
	 * Callable from any thread: it only stores the lists and leaves the view work to _handler on
	 * the UI thread.
	 */
	public void refreshGPSInfoByHandle(List<LiveBus> lstGps0,List<LiveBus> lstGps1) {
		gpses0 = lstGps0;
		gpses1 = lstGps1;

		_handler.sendEmptyMessage(IConst.MSG_REFRESHDATA);
	}

	/**
	 * Runs on the worker thread. It loads both directions, posts row building, and starts a daemon
	 * timer that runs GPSTask right away and then every 1000 ms. Without a network only the
	 * settings dialog is posted and no timer starts.
	 */
	public void bindData() {
		boolean networkStatus = Utils.getNetworkStatus(context);
		if (networkStatus) {
			stations0Array = StationAPI.getInstance().getStationByGprsidDirection(gprsid, 0);
			stations1Array = StationAPI.getInstance().getStationByGprsidDirection(gprsid, 1);
			_handler.sendEmptyMessage(IConst.MSG_SHOWDATA_NONE);
			timer = new Timer(true);
			timer.schedule(new GPSTask(this), 0, 1000);

			_handler.sendEmptyMessage(IConst.MSG_HIDEPROCESS);
		} else {
			_handler.sendEmptyMessage(IConst.MSG_NETWORKERROR);
		}

	}

	/**
	 * Sets each row's bus icon from the matched stations. Rows with another orderno are hidden
	 * unless an earlier match in this pass showed them. With an empty list no row is touched, so
	 * earlier icons stay.
	 */
	private synchronized void bindStations(int curIndex,List<Station> stations, final LinearLayout mainLayout) {
		List<Integer> lstOrderno = new ArrayList<Integer>();
		int count = mainLayout.getChildCount();
		for (Station model : stations) {
			for (int i = 0; i < count; i++) {
				View layoutSub = mainLayout.getChildAt(i);
				if (layoutSub.getTag() == null) continue;
				Station s = (Station) layoutSub.getTag();
				if (s == null) continue;
				ImageView imgLiveBus = (ImageView) layoutSub.findViewById(R.id.imgLiveBus);
				if (!s.getOrderno().equals(model.getOrderno())) {
					boolean exists = false;
					for(int orderno : lstOrderno){
						if (orderno == s.getOrderno()){
							exists = true;
							break;
						}
					}
					if(!exists) imgLiveBus.setVisibility(View.INVISIBLE);
					continue;
				}
				if (s.getIsarrive() == null)
					continue;

				// An on-the-way bus and an arrived bus use different icons and different top
				// margins (130 and 75) within the row.
				if (s.getIsarrive() == 0) {
					imgLiveBus.setImageResource(R.drawable.onway);
					imgLiveBus.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(28, 24);
					lp.setMargins(15, 130, 0, 0);
					imgLiveBus.setLayoutParams(lp);
				} else {
					imgLiveBus.setImageResource(R.drawable.arrive);
					imgLiveBus.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(28, 24);
					lp.setMargins(15, 75, 0, 0);
					imgLiveBus.setLayoutParams(lp);
					if (s.getOrderno() == remaind_orderno) {
						// 判断是否已经提醒过，避免一车反复提醒
						remaind(remaind_type, s.getArrive_onboardid());
					}
					if (s.getOrderno() == cur_orderno) {
						s.getArrive_onboardid().intValue();
					}
				}
				lstOrderno.add(s.getOrderno());
			}
		}
		refreshStationDetail(mainLayout);
		mainLayout.invalidate();
		mainLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Records the onboard id before alerting, so the next refresh that sees the same arrived bus
	 * stays silent. Vibration lasts 5000 ms.
	 */
	private void remaind(int remaind_type, int onboardid) {
		if (!remaindArray.contains(onboardid)) {
			// 保存该车次亮，即提醒过
			remaindArray.add(onboardid);
			if (remaind_type ==1)  // 铃声
				TipHelper.PlaySound(this);
			else if (remaind_type ==2) { // 振动
				Vibrator vib = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
				vib.vibrate(5 * 1000);
			} else if (remaind_type ==3) { // 铃声振动
				TipHelper.PlaySound(this);
				Vibrator vib = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
				vib.vibrate(5 * 1000);
			}
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bus refresh ends with the screen.
		if (timer != null) {
			timer.cancel();
		}
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Index 0 gives direction 0's list; any other value gives direction 1's.
	 */
	public List<Station> getCurrentStations(int currentItem) {
		return currentItem == 0 ? stations0Array : stations1Array;
	}
	/**
	 * Never returns null, so callers can iterate the result without checking.
	 */
	public List<LiveBus> getCurrentLiveBus(int currentItem) {
		// GPSTask fetches only the shown direction, so a direction it has not fetched has no buses.
		List<LiveBus> lstLiveBus = currentItem == 0 ? gpses0 : gpses1;
		return lstLiveBus == null ? new ArrayList<LiveBus>() : lstLiveBus;
	}
}
