/*
 * Shows a swipeable weather page for each weather city of the current city item, with one inflated
 * view per name in items and the page index equal to the item index. Selecting a page sets
 * cityName and the title, then starts a worker thread that fetches that city's weather. The result
 * is stored in city and drawn into the view at currentItem through the handler's update message.
 * showWeatherInfo fills in current conditions, today's date and a four-day outlook, using getWeek
 * for weekday labels and getWeatherResource to map condition text to a drawable. cityName and city
 * are shared between the UI thread and the fetch threads, and the name check in bindData keeps a
 * slow fetch for a page that is no longer selected from being drawn.
 */
package com.pelnenia.app.bus.wanzhou;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenia.app.bus.wanzhou.adapter.MyPageAdapter;
import com.pelnenia.app.bus.wanzhou.api.WeatherAPI;
import com.pelnenia.app.bus.wanzhou.model.WeatherItem;
import com.pelnenia.app.bus.wanzhou.util.CityManager;
import com.pelnenia.app.bus.wanzhou.util.Utils;
import com.pelnenia.app.bus.wanzhou.weather.City;
import com.pelnenia.app.bus.wanzhou.weather.CurrentCondition;
import com.pelnenia.app.bus.wanzhou.weather.Weather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherPageActivity extends BasePageActivity {

	private String cityName = "";

	/**
	 * onCreate replaces this default list with the current city item's weather city names, and the
	 * order of that list fixes which page shows which city.
	 */
	CharSequence[] items = { "南京", "溧水", "六合", "江宁", "浦口", "高淳", "江浦" };

	/**
	 * Holds the last fetched weather: a fetch thread writes it and updateUI reads it on the UI
	 * thread. While it is null, nothing is drawn.
	 */
	private City city = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_tab);
		List<String> citys = new ArrayList<String>();
		for (WeatherItem item : CityManager.getInstance().getCurCityItem()
				.getWeatherCitys()) {
			citys.add(item.getCityName());
		}
		this.items = citys.toArray(new CharSequence[citys.size()]);
		// The first city is shown first, so the current city item must list at least one weather
		// city or reading items[0] fails.
		this.cityName = items[0].toString();

		setTopic(this.cityName);
		initUI();

		// Pages are added in the same order as items, so viewLists.get(i) is the page for
		// items[i].
		for (int i = 0; i < items.length; i++) {
			viewLists.add(getLayoutInflater().inflate(R.layout.weather_item,
					null));
		}

		myPageAdapter = new MyPageAdapter(viewLists);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(myPageAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The page index doubles as the city index, and cityName is set before the fetch
				// starts so that the fetch reads the new name.
				currentItem = position;
				cityName = items[currentItem].toString();

				setTopic(cityName);
				bindDataInThread();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The listener does not fire for the page shown at start, so the first city is fetched
		// here.
		bindDataInThread();
	}

	@Override
	public void bindDataInThread() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				bindData();
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Runs on the worker thread. It stores the result in city and lets the handler draw it on the
	 * UI thread, unless another page was selected meanwhile: that page fetches its own.
	 */
	public void bindData() {
		if (Utils.getNetworkStatus(context)) {

			// The name is copied before the slow call so it can be compared with cityName
			// afterwards. For example, a fetch for items[0] still running when page 1 is selected
			// sees that cityName has changed and drops its result.
			String name = cityName;
			City result = WeatherAPI.getWeather(mContext, name);
			if (name.equals(cityName)) {
				city = result;
				_handler.sendEmptyMessage(MSG_UPDATEUI);
			}
		} else {
			_handler.sendEmptyMessage(MSG_NETWORKERROR);
		}
	}

	/**
	 * Draws whatever city holds into the page at currentItem, after the base class has done its
	 * own update.
	 */
	protected void updateUI() {
		super.updateUI();
		showWeatherInfo(city);
	}

	private void showWeatherInfo(City city) {
		// A null city or null weather leaves the page as it was. A null current condition still
		// sets the four weekday labels but skips the temperatures and icons.
		if (city != null) {
			View page = this.viewLists.get(this.currentItem);
			Weather weather = city.getCityweather();
			if (weather != null) {
				// 温度
				TextView txtTemp = (TextView) page
						.findViewById(R.id.wen_du_txt);
				// 天气情况
				TextView txtTempInfo = (TextView) page
						.findViewById(R.id.wen_du_info);
				// 风向
				TextView txtTempDs = (TextView) page
						.findViewById(R.id.wen_du_ds);
				// 风力
				TextView txtWind = (TextView) page
						.findViewById(R.id.wen_du_wind);
				// 时间
				TextView txtTime = (TextView) page
						.findViewById(R.id.wen_du_time);
				// 天气图片
				ImageView imgWeather = (ImageView) page
						.findViewById(R.id.current_weather_image);

				// 当前天气状态
				CurrentCondition condition = weather.getCurrentCondition();
				if (condition != null) {
					txtTemp.setText(condition.getTemp_c());
					txtTempInfo.setText(condition.getCondition());
					txtTempDs.setText("风向：" + condition.getWinddirection());
					txtWind.setText("风力：" + condition.getWindspeed());
					imgWeather.setImageResource(getWeatherResource(condition
							.getImg_title1()));
					// The date shown is the device's today, not a value from the weather data; for
					// example, March 7 prints as 03月07日.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"MM月dd日");
					Date curDate = new Date(System.currentTimeMillis());
					String strDate = formatter.format(curDate);
					txtTime.setText(strDate);
				}

				// 未来四天
				TextView txtWeek01 = (TextView) page
						.findViewById(R.id.week_txt01);
				// The weekday labels for 1 to 4 days ahead pair up with getTemp2 to getTemp5 and
				// getImg_title2 to getImg_title5 below.
				txtWeek01.setText(getWeek(1));
				TextView txtWeek02 = (TextView) page
						.findViewById(R.id.week_txt02);
				txtWeek02.setText(getWeek(2));
				TextView txtWeek03 = (TextView) page
						.findViewById(R.id.week_txt03);
				txtWeek03.setText(getWeek(3));
				TextView txtWeek04 = (TextView) page
						.findViewById(R.id.week_txt04);
				txtWeek04.setText(getWeek(4));

				if (condition != null) {
					// 未来四天温度
					TextView txtWind01 = (TextView) page
							.findViewById(R.id.week_w_txt01);
					txtWind01.setText(condition.getTemp2());
					TextView txtWind02 = (TextView) page
							.findViewById(R.id.week_w_txt02);
					txtWind02.setText(condition.getTemp3());
					TextView txtWind03 = (TextView) page
							.findViewById(R.id.week_w_txt03);
					txtWind03.setText(condition.getTemp4());
					TextView txtWind04 = (TextView) page
							.findViewById(R.id.week_w_txt04);
					txtWind04.setText(condition.getTemp5());

					ImageView imgWeek1 = (ImageView) page
							.findViewById(R.id.week_w_pic01);
					imgWeek1.setImageResource(getWeatherResource(condition
							.getImg_title2()));

					ImageView imgWeek2 = (ImageView) page
							.findViewById(R.id.week_w_pic02);
					imgWeek2.setImageResource(getWeatherResource(condition
							.getImg_title3()));

					ImageView imgWeek3 = (ImageView) page
							.findViewById(R.id.week_w_pic03);
					imgWeek3.setImageResource(getWeatherResource(condition
							.getImg_title4()));

					ImageView imgWeek4 = (ImageView) page
							.findViewById(R.id.week_w_pic04);
					imgWeek4.setImageResource(getWeatherResource(condition
							.getImg_title5()));
				}

			}
		}

	}

	/**
	 * 取得星期
	 */

	public String getWeek(int pday) {

		String retVal = "";

		Date date = new Date(System.currentTimeMillis());
		// Calendar.add rolls across month and year ends. For example, on a Friday, pday 2 lands on
		// Sunday and returns 周日.
		Calendar c = Calendar.getInstance();
		c.setTime(date);// 需要将date数据转移到Calender对象中操作
		c.add(Calendar.DATE, pday);// 把日期往后推pday天,整数往后推,负数往前移动

		// DAY_OF_WEEK runs from SUNDAY to SATURDAY; the default branch leaves an empty string.
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			retVal = "周日";
			break;
		case Calendar.MONDAY:
			retVal = "周一";
			break;
		case Calendar.TUESDAY:
			retVal = "周二";
			break;
		case Calendar.WEDNESDAY:
			retVal = "周三";
			break;
		case Calendar.THURSDAY:
			retVal = "周四";
			break;
		case Calendar.FRIDAY:
			retVal = "周五";
			break;
		case Calendar.SATURDAY:
			retVal = "周六";
			break;
		default:
			break;
		}

		return retVal;

	}

	/**
	 * Every check runs, so when the text contains several keywords the last matching check in this
	 * order wins, and text that matches none keeps the default p001. For example, 阵雨转多云 first
	 * matches 多云 (p001) and then 阵雨 (p004), so p004 is returned; 雷阵雨 matches 阵雨 and then 雷阵雨,
	 * giving p005. Reordering these checks changes the results.
	 */
	public int getWeatherResource(String weatherText) {

		int img = R.drawable.p001;

		// 晴
		if (weatherText.indexOf("晴") != -1) {
			img = R.drawable.p011;
		}
		// 多云
		if (weatherText.indexOf("多云") != -1) {
			img = R.drawable.p001;
		}
		if (weatherText.indexOf("阴") != -1) {
			img = R.drawable.p006;
		}
		// 阵雨
		if (weatherText.indexOf("阵雨") != -1) {
			img = R.drawable.p004;
		}
		// 雷阵雨
		if (weatherText.indexOf("雷阵雨") != -1) {
			img = R.drawable.p005;
		}
		// 雷阵雨伴有冰雹
		if (weatherText.indexOf("雷阵雨伴有冰雹") != -1) {
			img = R.drawable.p005;
		}
		// 雨夹雪
		if (weatherText.indexOf("雨夹雪") != -1) {
			img = R.drawable.p009;
		}
		// 小雨 中雨 大雨 = p002
		if (weatherText.indexOf("小雨") != -1) {
			img = R.drawable.p002;
		}
		if (weatherText.indexOf("中雨") != -1) {
			img = R.drawable.p002;
		}
		if (weatherText.indexOf("大雨") != -1) {
			img = R.drawable.p002;
		}
		if (weatherText.indexOf("暴雨") != -1) {
			img = R.drawable.p003;
		}
		// 大暴雨
		if (weatherText.indexOf("大暴雨") != -1) {
			img = R.drawable.p003;
		}
		// 特大暴雨
		if (weatherText.indexOf("特大暴雨") != -1) {
			img = R.drawable.p003;
		}
		// 阵雪
		if (weatherText.indexOf("阵雪") != -1) {
			img = R.drawable.p007;
		}
		if (weatherText.indexOf("小雪") != -1) {
			img = R.drawable.p007;
		}
		if (weatherText.indexOf("中雪") != -1) {
			img = R.drawable.p007;
		}
		if (weatherText.indexOf("大雪") != -1) {
			img = R.drawable.p009;
		}
		if (weatherText.indexOf("暴雪") != -1) {
			img = R.drawable.p009;
		}
		// 雾
		if (weatherText.indexOf("雾") != -1) {
			img = R.drawable.p008;
		}
		// 冻雨
		if (weatherText.indexOf("冻雨") != -1) {
			img = R.drawable.p003;
		}
		// 沙尘暴
		if (weatherText.indexOf("沙尘暴") != -1) {
			img = R.drawable.p012;
		}
		// 小雨-中雨
		if (weatherText.indexOf("小雨-中雨") != -1) {
			img = R.drawable.p002;
		}
		// 中雨-大雨
		if (weatherText.indexOf("中雨-大雨") != -1) {
			img = R.drawable.p002;
		}
		if (weatherText.indexOf("大雨-暴雨") != -1) {
			img = R.drawable.p003;
		}
		// 暴雨-大暴雨
		if (weatherText.indexOf("暴雨-大暴雨") != -1) {
			img = R.drawable.p003;
		}
		// 大暴雨-特大暴雨
		if (weatherText.indexOf("大暴雨-特大暴雨") != -1) {
			img = R.drawable.p003;
		}
		// 小雪-中雪
		if (weatherText.indexOf("小雪-中雪") != -1) {
			img = R.drawable.p007;
		}
		// 中雪-大雪
		if (weatherText.indexOf("中雪-大雪") != -1) {
			img = R.drawable.p007;
		}
		// 大雪-暴雪
		if (weatherText.indexOf("大雪-暴雪") != -1) {
			img = R.drawable.p009;
		}
		if (weatherText.indexOf("浮尘") != -1) {
			img = R.drawable.p012;
		}
		if (weatherText.indexOf("扬沙") != -1) {
			img = R.drawable.p012;
		}
		if (weatherText.indexOf("强沙尘暴") != -1) {
			img = R.drawable.p012;
		}

		return img;
	}

	public static void main(String[] args) {

	}
}
