/*
 * Shows the stations of one bus line in one direction, marks where live buses are, and alerts the
 * user when a bus arrives a set number of stations before the chosen one. onCreate reads the line,
 * direction and station from the Intent and builds the header from saved settings. It then loads
 * the stations on a worker thread: bindData posts MSG_SHOWDATA_NONE so that refreshStations builds
 * the rows on the UI thread. bindData also starts a timer whose bus lists pass through
 * refreshGPSInfoByHandle and the handler to refreshGPSInfo and bindStations. Each row carries its
 * Station as a tag, and the bus matching writes arrival state into those Station objects.
 * bindStations reads cur_orderno and remaind_orderno, which refreshStations sets, and remaindArray
 * keeps alerts to one per bus.
 */
package com.pelnenia.app.bus.wanzhou;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnenia.app.bus.wanzhou.api.StationAPI;
import com.pelnenia.app.bus.wanzhou.model.bus.Station;
import com.pelnenia.app.bus.wanzhou.util.DialogUtil;
import com.pelnenia.app.bus.wanzhou.util.GetDisplayMetrics;
import com.pelnenia.app.bus.wanzhou.util.IConst;
import com.pelnenia.app.bus.wanzhou.util.TipHelper;
import com.pelnenia.app.bus.wanzhou.util.Utils;
import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.LiveBus;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StationInLineDetailActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Set to this in onCreate; remaind gets the vibrator service through it.
	 */
	StationInLineDetailActivity activity;
	private ProgressBar processBar;
	private ImageView imageView_station;
	private LinearLayout mainLayout, layout;
	private int width;
	TextView textView_Stations = null;
	private LayoutInflater inflater;
	private boolean isFirstTimeToScroll = true;
	private Timer timer = null;
	/**
	 * Seconds from the saved refreshTime setting: 5, 10 or 30, and it stays 5 when the saved text
	 * matches none of Utils.aryRefreshTime.
	 */
	private int refreshTime = 5;
	/**
	 * How many stations before the chosen one to alert at: 1, 2 or 3, by the position of the saved
	 * text in Utils.aryArrive, staying 1 on no match.
	 */
	private int arrive_remaind = 1;
	/**
	 * Alert kind 1 to 4 by position in Utils.aryRemaind; remaind plays a sound for 1, vibrates for
	 * 2, does both for 3 and does neither for 4.
	 */
	private int remaind_type = 3;

	private String arrive;

	private TextView tv_time, textView_lineleavetime, textView_remind_mode;

	/**
	 * Built with the activity on the UI thread, so the loader thread and the timer post here to
	 * have their view work run there.
	 */
	public Handler _handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == IConst.MSG_SHOWPROCESS)
			{
				progress.show();
			}
			else if (msg.what == IConst.MSG_HIDEPROCESS)
			{
				progress.dismiss();
			}
			else if (msg.what == IConst.MSG_NETWORKERROR)
			{
				progress.dismiss();

				// 网络设置对话框
				DialogUtil.netSettingDialog(StationInLineDetailActivity.this);
			}
			else if (msg.what == IConst.MSG_REFRESHDATA)
			{
				// Uses the list that refreshGPSInfoByHandle stored last, which may be newer than
				// the one present when the message was sent.
				refreshGPSInfo(gpses);
			}
			else if (msg.what == IConst.MSG_SHOWDATA_NONE)
			{
				refreshStations();
			}
		}
	};

	/**
	 * Written on the timer thread and read on the UI thread when MSG_REFRESHDATA is handled.
	 */
	private List<LiveBus> gpses;

	public int gprsid;

	public int direction;

	public int stationid;

	public List<Station> stations;

	protected ProgressDialog progress;

	/**
	 * Order numbers of the chosen station and of the alert station; both stay 0 until
	 * refreshStations meets the chosen station.
	 */
	private int remaind_orderno, cur_orderno;

	private String stationname;
	private String firsttime;
	private String lasttime;
	private String from;
	private String to;
	private String linename;

	/**
	 * Onboard ids that have already been alerted for, so that each bus triggers at most one alert
	 * while this screen lives.
	 */
	private List<Integer> remaindArray = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_in_line_detail);

		progress = new ProgressDialog(this);
		progress.setTitle(getString(R.string.progress_title));
		progress.setMessage(getString(R.string.progress_message));

		mContext = this;
		// 获取传递参数
		Intent intent = this.getIntent();

		// When the Intent lacks these ids, the line id defaults to 29, the direction to 0 and the
		// station id to 11; the string extras may be null, and initialUI checks them.
		gprsid = intent.getIntExtra("com.pelnenia.app.bus.gprsid", 29);
		direction = intent.getIntExtra("com.pelnenia.app.bus.direction", 0);
		stationid = intent.getIntExtra("com.pelnenia.app.bus.stationid", 11);

		stationname = intent.getStringExtra("com.pelnenia.app.bus.stationname");
		from = intent.getStringExtra("com.pelnenia.app.bus.from");
		to = intent.getStringExtra("com.pelnenia.app.bus.to");
		firsttime = intent.getStringExtra("com.pelnenia.app.bus.firsttime");
		lasttime = intent.getStringExtra("com.pelnenia.app.bus.lasttime");
		linename = intent.getStringExtra("com.pelnenia.app.bus.linename");

		activity = this;

		inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);

		// initialUI needs the extras read above for the title and the service times, and it finds
		// mainLayout, which refreshStations fills later.
		initialUI();

		// refreshStations reads width, and it runs later from the handler, after this call.
		getDisplayWidth();

		bindDataInThread();

		// Passes the line id, as text, to the shared MinaClient.
		MinaClient.getInstance().setGprsid(String.valueOf(gprsid));
	}

	public void bindDataInThread()
	{
		progress.show();

		Runnable runnable = new Runnable()
		{
			public void run()
			{
				// bindData makes a network fetch, so it runs off the UI thread; the hide message
				// that follows dismisses the dialog on either branch of bindData.
				bindData();
				_handler.sendEmptyMessage(IConst.MSG_HIDEPROCESS);
			}
		};
		new Thread(runnable).start();
	}

	public void initialUI()
	{
		// Title example: line "3" with station "X" gives "3(X)"; when only one of them is present,
		// the title is that value alone; when neither is, the title is "".
		String str = "";
		if(linename!=null && linename.length()>0)
		{
			str+=linename;
		}
		if(stationname!=null&&stationname.length()>0)
		{
			if(str.length()>0)
			{
				str+="("+stationname+")";
			}
			else
			{
				str+=stationname;
			}
		}
		setTopic(str);

		textView_lineleavetime = (TextView) findViewById(R.id.line_leave_time);
		textView_remind_mode = (TextView) findViewById(R.id.remind_mode);
		// 获取用户选择的提醒方式的备份
		SharedPreferences sharedata = getSharedPreferences("mobileBusSetting", MODE_PRIVATE);
		// When the saved text matches no entry, arrive_remaind stays 1, but the label below still
		// shows the saved text.
		arrive = sharedata.getString("beforeStations", Utils.aryArrive[0]);

		if (arrive.equals(Utils.aryArrive[0]))
			arrive_remaind = 1;

		else if (arrive.equals(Utils.aryArrive[1]))
			arrive_remaind = 2;

		else if (arrive.equals(Utils.aryArrive[2]))
			arrive_remaind = 3;

		// An unknown saved method falls back to type 1, which is sound.
		String remaind = sharedata.getString("remaindMethod", Utils.aryRemaind[0]);
		if (remaind.equals(Utils.aryRemaind[0]))
			remaind_type = 1;
		else if (remaind.equals(Utils.aryRemaind[1]))
			remaind_type = 2;
		else if (remaind.equals(Utils.aryRemaind[2]))
			remaind_type = 3;
		else if (remaind.equals(Utils.aryRemaind[3]))
			remaind_type = 4;
		else
			remaind_type = 1;

		textView_remind_mode.setText("提前" + arrive + "提醒(" + remaind + ")");

		String str_time = sharedata.getString("refreshTime", Utils.aryRefreshTime[0]);

		if (str_time.equals(Utils.aryRefreshTime[0]))
		{
			refreshTime = 5;
		}
		else if (str_time.equals(Utils.aryRefreshTime[1]))

		{
			refreshTime = 10;
		}
		else if (str_time.equals(Utils.aryRefreshTime[2]))
		{
			refreshTime = 30;
		}
		// Keeps only the time of day. For example, "1900-01-01 06:30:00.0" becomes "06:30:00.0",
		// and removing every ":00.0" then gives "06:30". A value with any other date is cut after
		// its first space.
		if (firsttime != null && lasttime != null)
		{
			String firsttimedata = firsttime.replace("1900-01-01 ", "");
			String lasttimedata = lasttime.replace("1900-01-01 ", "");

			if (firsttimedata.indexOf(" ") != -1)
			{
				firsttimedata = firsttimedata.substring(firsttimedata.indexOf(" ") + 1);
			}

			if (lasttimedata.indexOf(" ") != -1)
			{
				lasttimedata = lasttimedata.substring(lasttimedata.indexOf(" ") + 1);
			}

			firsttimedata = firsttimedata.replace(":00.0", "");
			lasttimedata = lasttimedata.replace(":00.0", "");

			textView_lineleavetime.setText("服务时间:" + firsttimedata + " ~ " + lasttimedata);
		}
		else
		{
			textView_lineleavetime.setText("");
		}

		mainLayout = (LinearLayout) findViewById(R.id.line_detail_stations);
		// Clears the rows before any station data arrives.
		mainLayout.removeAllViews();

	}

	private void getDisplayWidth()
	{
		GetDisplayMetrics metrics = GetDisplayMetrics.getInstance(mContext);
		width = metrics.getWidth();
	}

	/**
	 * Rebuilds one row per station that has a nonzero position, in list order, and records which
	 * row and order numbers belong to the chosen station.
	 */
	private void refreshStations()
	{

		mainLayout.setVisibility(View.INVISIBLE);
		mainLayout.removeAllViews();
		int i = 0;
		int j = 0;
		int pos = 0;
		for (Station model : stations)
		{
			// A station with latitude or longitude exactly 0 gets no row, so no bus can ever be
			// shown there, and if the chosen station is skipped, cur_orderno stays unchanged.
			if (model.getLat() != 0.0 && model.getLon() != 0.0)
			{
				if (model.getId().equals(stationid))
				{
					j = i;
					// The current station, and the station to remind at arrive_remaind stations
					// before it.
					cur_orderno = model.getOrderno();
					remaind_orderno = cur_orderno - arrive_remaind;
				}
				String strOrderno = "";
				// Pads to two digits: order 7 shows as "07" and order 12 as "12".
				if (model.getOrderno() > 9)
				{
					strOrderno = model.getOrderno().toString();
				}
				else
				{
					strOrderno = "0" + model.getOrderno().toString();
				}
				layout = (LinearLayout) inflater.inflate(R.layout.station_part, null);
				TextView textView_num = (TextView) layout.findViewById(R.id.busNumMember);
				TextView textView_name = (TextView) layout.findViewById(R.id.stationNameMember);
				textView_num.setText(strOrderno);
				textView_name.setText(model.getName().toString());
				i++;
				// refreshGPSInfo and bindStations find each row's Station through this tag.
				layout.setTag(model);
				mainLayout.addView(layout);
			}
		}

		mainLayout.invalidate();
		mainLayout.setVisibility(View.VISIBLE);

		if (j - 4 > 0)
			j = j - 4;
		// Worked example: with the chosen station in row 10 and a width of 720, j becomes 6 and
		// pos becomes 6 * 720 / 8 = 540.
		pos = j * width / 8;
	}

	/**
	 * For each bus and each row whose order number equals the bus's station number, copies the
	 * bus's isarrive and onboard id into that row's Station. The bus is kept unless matchBus
	 * already holds a bus at that station with isarrive 1. Example: if two buses are at station 5
	 * and the first has arrived, the second is dropped; if the first is on the way, both are kept.
	 * The Station objects keep the written values across timer ticks.
	 */
	private void refreshGPSInfo(List<LiveBus> lstLiveBus)
	{
		Log.v("MobileBus", "gprsid=" + gprsid + ",direction=" + direction + ",lstLiveBus.size()=" + lstLiveBus.size());
		if (tv_time != null)
		{
			tv_time.setText(Utils.getCurrentTime());
		}

		int count = mainLayout.getChildCount();
		List<LiveBus> matchBus = new ArrayList<LiveBus>();
		boolean needadd = true;
		// 先存取需要显示的车辆 防止 既在前面显示又在后面显示
		for (LiveBus model : lstLiveBus)
		{
			Log.v("MobileBus", "model.getStationNo() =" + model.getStationNo() + ",model.getOnboardid()=" + model.getOnboardId());
			for (int i = 0; i < count; i++)
			{
				View layoutSub = mainLayout.getChildAt(i);
				Station s = (Station) layoutSub.getTag();
				if (model.getStationNo() == s.getOrderno().intValue())
				{
					s.setIsarrive(model.getIsarrive());
					s.setArrive_onboardid(model.getOnboardId());
					// Reset for each matching row before it checks for an earlier arrived bus at
					// the same station.
					needadd = true;
					for (LiveBus bus : matchBus)
					{
						if (bus.getStationNo() == s.getOrderno().intValue() && bus.getIsarrive() == 1)
						{
							needadd = false;
							break;
						}
					}
					if (needadd)
					{
						matchBus.add(model);
					}
				}
			}
		}
		System.out.println("matchBus.size()=" + matchBus.size());

		bindStations(matchBus);
	}

	// 接收车辆位置后交由UI线程刷新
	public void refreshGPSInfoByHandle(List<LiveBus> lstGps)
	{
		// Called on the timer thread; only the handler touches the views.
		gpses = lstGps;
		_handler.sendEmptyMessage(IConst.MSG_REFRESHDATA);
	}

	public void bindData()
	{
		if (Utils.getNetworkStatus(mContext))
		{
			// The rows are built from this list once, on the UI thread, before the timer starts
			// sending buses.
			stations = StationAPI.getInstance().getStationByGprsidDirection(gprsid, direction);
			_handler.sendEmptyMessage(IConst.MSG_SHOWDATA_NONE);
			// The daemon timer does not keep the process alive, its first run starts at once, and
			// onDestroy cancels it.
			timer = new Timer(true);
			// Every second the line's buses in this direction go to the UI thread.
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					refreshGPSInfoByHandle(BusManager.getInstance().getBuses(gprsid, direction));
				}
			}, 0, 1000);

			// bindDataInThread sends this same message again after bindData returns.
			_handler.sendEmptyMessage(IConst.MSG_HIDEPROCESS);
		}
		else
		{
			// No network means no stations and no timer, only the settings dialog.
			_handler.sendEmptyMessage(IConst.MSG_NETWORKERROR);
		}
	}

	/**
	 * Sets each matching row's bus icon, with sizes and margins in pixels. A station with isarrive
	 * 0 gets the on-the-way image at top margin 75. Any other value gets the arrived image at top
	 * margin 35. A row that got an icon for one bus keeps it while the later buses are drawn.
	 */
	private void bindStations(List<LiveBus> matchBus)
	{
		// Order numbers that got an icon during this call, so that a later bus's pass does not
		// hide them.
		List<Integer> lstOrderno = new ArrayList<Integer>();
		boolean bArrive = false;
		int onboardid = 0;
		int count = mainLayout.getChildCount();
		for (LiveBus bus : matchBus)
		{
			for (int i = 0; i < count; i++)
			{
				View layoutSub = mainLayout.getChildAt(i);
				Station s = (Station) layoutSub.getTag();
				ImageView imgLiveBus = (ImageView) layoutSub.findViewById(R.id.imgLiveBus);
				if (s.getOrderno().equals(bus.getStationNo()))
				{
					// The buses go on moving while they are drawn: a bus that has reached a station
					// since refreshGPSInfo matched it finds a row with no isarrive yet.
					if (s.getIsarrive() == null)
					{
						continue;
					}
					lstOrderno.add(s.getOrderno());
					// Station子布局增加到达还是即将到达图片
					if (s.getIsarrive() == 0)
					{
						imgLiveBus.setImageResource(R.drawable.onway);
						imgLiveBus.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(28, 24);
						lp.setMargins(15, 75, 0, 0);// 这里设置边距
						imgLiveBus.setLayoutParams(lp);
					}
					else
					{
						imgLiveBus.setImageResource(R.drawable.arrive);
						imgLiveBus.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(28, 24);
						lp.setMargins(15, 35, 0, 0);// 这里设置边距
						imgLiveBus.setLayoutParams(lp);
						// 到达提醒站点时提醒，到达当前站点时记录车辆编号
						if (s.getOrderno() == remaind_orderno)
						{
							remaind(remaind_type, s.getArrive_onboardid());
						}
						if (s.getOrderno() == cur_orderno)
						{
							bArrive = true;
							onboardid = s.getArrive_onboardid();
						}
					}
				}
				else if (!lstOrderno.contains(s.getOrderno()))
				{
					imgLiveBus.setVisibility(View.INVISIBLE);
				}
			}
		}

		// With no bus arrived at the chosen station, finds the nearest bus behind it. Example:
		// with cur_orderno 12 and buses at 9 and 11, dis_count ends at 1 with the id of the bus at
		// 11. Starting at 100 leaves out buses 100 or more stations back.
		if (bArrive == false)
		{
			int dis_count = 100;
			onboardid = 0;
			for (LiveBus model : matchBus)
			{
				if (model.getStationNo() < cur_orderno && cur_orderno - model.getStationNo() < dis_count)
				{
					dis_count = cur_orderno - model.getStationNo();
					onboardid = model.getOnboardId();
				}
			}
			if (dis_count > 0 && dis_count != 100 && onboardid > 0)
			{
				String str = "，编号" + String.valueOf(onboardid);
			}
		}
		else
		{
			if (onboardid > 0)
			{
				String str = " " + String.valueOf(onboardid) + " ";
			}
		}
		mainLayout.invalidate();
		mainLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Records the onboard id before it alerts, so that each bus alerts once; type 4, or any other
	 * value, records the id without a sound or a vibration. Vibration lasts 5000 ms.
	 */
	private void remaind(int remaind_type, int onboardid)
	{
		if (!remaindArray.contains(onboardid))
		{
			remaindArray.add(onboardid);
			if (remaind_type == 1)
			{
				TipHelper.PlaySound(this);
			}
			else if (remaind_type == 2)
			{
				Vibrator vib = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
				vib.vibrate(5000);
			}
			else if (remaind_type == 3)
			{
				TipHelper.PlaySound(this);
				Vibrator vib = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
				vib.vibrate(5000);
			}
		}
	}

	@Override
	public void onClick(View v)
	{

	}

	protected void onDestroy()
	{
		super.onDestroy();
		// The bus refresh ends with the screen.
		if (timer != null)
		{
			timer.cancel();
		}
		this.finish();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
