/*
 * Checks the parsed results of each API singleton against the fixed lines and stations the gateway
 * serves after Stand.start(). It does this by flattening the returned models into compact strings
 * and comparing them whole. setUp runs before every test and keeps the returned gateway, so the
 * appraise and advice tests can read back what the server recorded. The change-plan test also
 * renders ChangeAdapter rows, so it covers both the parsed LineChange fields and the wording the
 * user sees.
 */
package com.pelnenia.app.bus.wanzhou.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnenia.app.bus.wanzhou.R;
import com.pelnenia.app.bus.wanzhou.Stand;
import com.pelnenia.app.bus.wanzhou.adapter.ChangeAdapter;
import com.pelnenia.app.bus.wanzhou.model.bus.Advice;
import com.pelnenia.app.bus.wanzhou.model.bus.Line;
import com.pelnenia.app.bus.wanzhou.model.bus.LineChange;
import com.pelnenia.app.bus.wanzhou.model.bus.Station;
import com.pelnenia.app.bus.wanzhou.model.bus.UpdateInfo;
import com.pelnenia.app.bus.wanzhou.model.bus.UserAppraiseType;
import com.pelnenia.app.bus.wanzhou.weather.CurrentCondition;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GatewayServer;

/** Each public call of the API classes against the gateway stand-in and the data in stubs/data. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
	/**
	 * Gives tests the maps the server stored for posted appraises and advices.
	 */
	private GatewayServer gateway;

	@Before
	public void setUp() throws Exception {
		// Stand.start sets the current city only when none is set, so calling it before every test
		// leaves an already chosen city alone.
		gateway = Stand.start();
	}

	/**
	 * Every item that is not a Line is cast to Station, so a list of any other type fails with
	 * ClassCastException. A Line prints as name/direction/stationNo, a space, then from-to names,
	 * or nothing after the space when from_station is null. For example, a detail line gives
	 * "1路/0/0 万州港-天城" and a bare line gives "1路/0/0 " with a trailing blank.
	 */
	private static String names(List<?> items) {
		List<String> names = new ArrayList<String>();
		for (Object item : items) {
			if (item instanceof Line) {
				Line line = (Line) item;
				names.add(line.getName() + "/" + line.getDirection() + "/" + line.getStationNo() + " "
						+ (line.getFrom_station() == null ? "" : line.getFrom_station().getName() + "-" + line.getTo_station().getName()));
			} else {
				Station station = (Station) item;
				names.add(station.getName() + "/" + station.getGprsid() + "/" + station.getDirection() + "/" + station.getOrderno());
			}
		}
		return String.join(", ", names);
	}

	@Test
	public void lineAPI() {
		LineAPI api = LineAPI.getInstance();
		// Plain line listings carry no from/to stations, hence the trailing blanks.
		assertEquals("1路/0/0 , 2路/0/0 , 3路/0/0 ", names(api.getLines()));
		// The filter "2" is expected to match 2路 alone, whose GPRS id is 102.
		assertEquals(102, api.getLines("2").get(0).getGprsid());
		assertEquals(1, api.getLines("2").size());

		// One Line per direction, direction 0 first, with stationNo left at 0 because no station
		// was searched.
		List<Line> detail = api.getDetailList("1路");
		assertEquals("1路/0/0 万州港-天城, 1路/1/0 天城-万州港", names(detail));
		assertEquals("港城线", detail.get(0).getRemark());
		// Times are compared as the exact strings the parser returns, not as clock times.
		assertEquals("1900-01-01 06:30:00.0", detail.get(0).getFirsttime());
		assertEquals("1900-01-01 21:00:00.0", detail.get(1).getLasttime());
		// The name searched for is one segment, with its slash.
		assertEquals(0, api.getDetailList("1路/2路").size());

		// A station search gives one Line per line direction calling there, with stationNo set to
		// that station's order number and remark set to the searched name. For example, 三马路 is 3rd
		// on 1路 outbound and 4th on the way back.
		List<Line> byName = api.getDetailListByStationname("三马路");
		assertEquals("1路/0/3 万州港-天城, 1路/1/4 天城-万州港, 3路/0/5 五桥-万州汽车站, 3路/1/2 万州汽车站-五桥", names(byName));
		assertEquals("三马路", byName.get(0).getRemark());

		assertEquals("1路/0/1 万州港-天城, 2路/0/3 百安坝-太白岩, 1路/0/0 天城-万州港",
				names(api.getLinesDetailByStationid(1)));
		// An unknown station id gives an empty list, not null.
		assertEquals(0, api.getLinesDetailByStationid(99).size());
	}

	@Test
	public void stationAPI() {
		StationAPI api = StationAPI.getInstance();
		// Rows are calls of a line direction, not distinct places, so the same name can appear
		// once per line and direction.
		assertEquals("万州港/101/0/1, 高笋塘/101/0/2, 三马路/101/0/3, 万州汽车站/101/0/4, 百安坝/102/0/1, 江南新区/102/0/2",
				names(api.getStations()));
		assertEquals(8, api.getStations("万州").size());
		// The name filter matches 8 calls, but only two distinct station names.
		assertEquals("万州港/101/0/1, 万州汽车站/101/0/4", names(api.getNotRepeatStations("万州")));
		assertEquals("万州港/101/0/1", names(api.getStationsByLocation(30.8070, 108.4120, 500)));

		Station station = api.getStation(8);
		assertEquals("天城", station.getName());
		assertEquals(30.823, station.getLat(), 1e-9);
		assertEquals(108.38, station.getLon(), 1e-9);
		// An unknown station id gives null rather than throwing.
		assertNull(api.getStation(99));

		// Direction 1 of GPRS id 101 runs the stations in reverse and numbers them from 1 again.
		List<Station> back = api.getStationByGprsidDirection(101, 1);
		assertEquals("天城/101/1/1, 沙龙路/101/1/2, 万州汽车站/101/1/3, 三马路/101/1/4, 高笋塘/101/1/5, 万州港/101/1/6",
				names(back));
		// Distances count from this direction's first station, so the last call, 万州港, sits at the
		// full length of 3.8.
		assertEquals(0.9, back.get(1).getBystartdistance(), 1e-9);
		assertEquals(3.8, back.get(5).getBystartdistance(), 1e-9);
		// A GPRS id with no line gives an empty list.
		assertEquals(0, api.getStationByGprsidDirection(0, 0).size());
	}

	@Test
	public void fieldAPI() {
		// FieldAPI is expected to list the same three lines as LineAPI.getLines.
		assertEquals("1路/0/0 , 2路/0/0 , 3路/0/0 ", names(FieldAPI.getInstance().getLines()));
		assertEquals(3, FieldAPI.getInstance().getFields().size());
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if row lacks it.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void lineChangeAPIAndItsAdapter() {
		// A trip with no change gives one plan with a single step.
		List<LineChange> direct = LineChangeAPI.getInstance().getLines("万州港", "天城");
		assertEquals(1, direct.size());
		assertEquals(1, direct.get(0).getSteps().size());

		// The second plan has two rides: 3路 to 万州汽车站, then 1路 boarding at order number 4.
		List<LineChange> changes = LineChangeAPI.getInstance().getLines("五桥", "天城");
		assertEquals(2, changes.size());
		assertEquals(2, changes.get(1).getNum());
		assertEquals("万州汽车站", changes.get(1).getSteps().get(0).getTostationname());
		assertEquals("1路", changes.get(1).getSteps().get(1).getLinename());
		assertEquals(4, changes.get(1).getSteps().get(1).getFromorderno());

		// A null convertView asks the adapter for a new row, per the Adapter contract; the
		// FrameLayout only serves as the parent.
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View one = new ChangeAdapter(RuntimeEnvironment.getApplication(), direct).getView(0, null, parent);
		assertEquals("1路", text(one, R.id.routeNo_test));
		assertEquals("从 万州港 出发", text(one, R.id.stationTitle));
		assertEquals("乘坐1路，在天城站下车", text(one, R.id.busInfo));
		assertEquals("5站", text(one, R.id.conuntStation));
		assertEquals("到达 天城", text(one, R.id.toStation));

		// Position 0 renders the first plan, not the one checked above, so this row changes at 三马路
		// rather than 万州汽车站.
		View two = new ChangeAdapter(RuntimeEnvironment.getApplication(), changes).getView(0, null, parent);
		assertEquals("1", text(two, R.id.id_num));
		assertEquals("3路 -> 1路", text(two, R.id.routeNo_test));
		assertEquals("从 五桥 出发", text(two, R.id.stationTitle));
		assertEquals("乘坐3路，在三马路站下车", text(two, R.id.busInfo));
		assertEquals("4站", text(two, R.id.conuntStation));
		assertEquals("乘坐1路，在天城站下车", text(two, R.id.busInfo2));
		assertEquals("3站", text(two, R.id.countStation2));
		assertEquals("到达 天城", text(two, R.id.toStation));
	}

	@Test
	public void updateAPI() {
		UpdateInfo info = UpdateAPI.getInstance().getUpdateInfo();
		// The tolerance is 0, so the parsed float must equal 1.1f exactly.
		assertEquals(1.1f, info.getVersion(), 0);
		assertEquals("http://127.0.0.1:14330/NjuMobileBus/MobileBus.apk", info.getUrl());
		// The line break between items must survive parsing.
		assertEquals("1. 新增到站提醒\n2. 修正线路查询", info.getDescription());
	}

	@Test
	public void userAppraiseAPI() throws Exception {
		List<UserAppraiseType> types = UserAppraiseAPI.getInstance().queryUserAppraiseType("01");
		assertEquals(3, types.size());
		assertEquals("司机服务态度", types.get(0).getAppraiseType());
		assertEquals("03", types.get(2).getAppraiseCode());

		// Counts earlier records first, so the check does not depend on appraises posted by other
		// tests to the same gateway.
		int stored = gateway.appraises.size();
		// The caller URL-encodes the type, and the server is expected to store it decoded; the
		// latitude arrives as the text "30.8".
		assertNotNull(UserAppraiseAPI.getInstance().addUserAppraise("01", null, URLEncoder.encode("准点", "utf-8"), "03", "bus-7", 30.8, 108.4));
		Map<String, String> appraise = gateway.appraises.get(stored);
		assertEquals("准点", appraise.get("appraiseType"));
		assertEquals("03", appraise.get("appraiseValue"));
		assertEquals("30.8", appraise.get("latitude"));
		// An empty appraise value gives null and must store nothing, as the count check below
		// confirms.
		assertNull(UserAppraiseAPI.getInstance().addUserAppraise("01", null, "02", "", null, 0, 0));
		assertEquals(stored + 1, gateway.appraises.size());
	}

	@Test
	public void adviceAPI() {
		// The %, /, ? and # in the content check that the text reaches the server unchanged.
		Advice advice = AdviceAPI.getInstance().addAdvice("01", "张三", "早班车 100% 准时/不挤? #5", "a@b.cn");
		assertEquals("01", advice.getUnitCode());
		assertEquals("张三", advice.getAccount());
		assertEquals("0", advice.getState());
		// Advice ids are expected to count from 1 in storage order, so id - 1 indexes the stored
		// list.
		Map<String, String> stored = gateway.advices.get(advice.getId() - 1);
		assertEquals("早班车 100% 准时/不挤? #5", stored.get("content"));
		assertEquals("a@b.cn", stored.get("email"));
		// Null content and email give null instead of an Advice.
		assertNull(AdviceAPI.getInstance().addAdvice("01", "张三", null, null));
	}

	@Test
	public void weatherAPI() {
		// Temperatures come back as ready-made range strings, not numbers.
		CurrentCondition today = WeatherAPI.getWeather(RuntimeEnvironment.getApplication(), "万州").getCityweather()
				.getCurrentCondition();
		assertEquals("12℃~5℃", today.getTemp_c());
		assertEquals("多云转晴", today.getCondition());
		assertEquals("东北风", today.getWinddirection());
		assertEquals("晴", today.getImg_title1());
		assertEquals("小雨", today.getImg_title2());
		assertEquals("多云", today.getImg_title5());
		assertEquals("13℃~6℃", today.getTemp5());
		// Two cities give the same URL, so the city name is expected not to enter it.
		assertEquals(WeatherAPI.getWeatherUrl("万州"), WeatherAPI.getWeatherUrl("北京"));
	}
}
