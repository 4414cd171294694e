/*
 * Robolectric tests that drive each screen through its views and check what a user sees and what
 * reaches the gateway server that Stand.start returns. Asynchronous work is awaited with
 * Stand.waitFor or waitForWorkersToEnd rather than assumed done. Station screens refresh their
 * buses on their own, so each test collects them for closeStationScreens to stop. The helpers
 * build list rows through the adapter and fire item clicks directly, and next gives the intent a
 * screen started, or null.
 */
package com.pelnenia.app.bus.wanzhou;

import static com.pelnenia.app.bus.wanzhou.Stand.busRows;
import static com.pelnenia.app.bus.wanzhou.Stand.next;
import static com.pelnenia.app.bus.wanzhou.Stand.stations;
import static com.pelnenia.app.bus.wanzhou.Stand.text;
import static com.pelnenia.app.bus.wanzhou.Stand.towardsTiancheng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelnenia.app.bus.wanzhou.api.LineAPI;
import com.pelnenia.app.bus.wanzhou.db.helpers.FavoriteDbHelper;
import com.pelnenia.app.bus.wanzhou.model.bus.Line;
import com.pelnenia.app.bus.wanzhou.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.GatewayServer;

/** Each screen job as a user runs it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Server returned by Stand.start; its advices and appraises lists show what the feedback and
	 * appraisal screens sent.
	 */
	private GatewayServer gateway;
	/** The station screens a test opened: their bus refresh ends with the test. */
	private final List<ActivityController<?>> stationScreens = new ArrayList<ActivityController<?>>();

	/**
	 * Calls Stand.start before every test and keeps its server for the feedback and appraisal
	 * checks.
	 */
	@Before
	public void setUp() throws Exception {
		gateway = Stand.start();
	}

	@After
	public void closeStationScreens() {
		// Pause, stop and destroy run in lifecycle order. A test that closes its own screen early
		// removes it from the list first, so it is not destroyed twice.
		for (ActivityController<?> screen : stationScreens) {
			screen.pause().stop().destroy();
		}
	}

	/** A press the user slides off: no click. */
	private static void cancelledTouch(View view) {
		// Down then cancel with no up: the view sees a press, but a click only fires on up, so the
		// tests use this to show that a button does nothing on a press alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a new row view instead of reading a laid-out child, so any position
		// can be read whether or not the list has been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static View click(ListView list, int position) {
		View row = row(list, position);
		// Calls the list's item click listener directly, with the row, its position and an id
		// equal to that position.
		list.performItemClick(row, position, position);
		return row;
	}

	private static ListView listOnceFilled(final Activity activity, int id) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		// Waits, with a limit of 10, until the screen's loading has set an adapter that has at
		// least one row.
		Stand.waitFor("the list", 10, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private ActivityController<StationInLineDetailPageActivity> open(Line line) throws Exception {
		ActivityController<StationInLineDetailPageActivity> screen = Stand.openStations(line);
		// Recorded so that closeStationScreens stops this screen's bus refresh once the test ends.
		stationScreens.add(screen);
		return screen;
	}

	@Test
	public void homeListsTheModulesAndOpensTheirScreens() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, ((ViewFlipper) home.findViewById(R.id.vfAd)).getChildCount());
		ListView modules = (ListView) home.findViewById(R.id.listview_module);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < modules.getAdapter().getCount(); i++) {
			names.add(text(row(modules, i), R.id.title));
		}
		assertEquals(Arrays.asList("实时公交", "我的位置", "我的收藏", "服务评价", "意见反馈", "系统设置"), names);

		// A null entry marks the module that starts no screen, here 我的位置; for it the next intent
		// must be null as well.
		List<Class<?>> opened = Arrays.asList(LineActivity.class, null, FavoriteActivity.class,
				UserAppraiseActivity.class, FeedBackActivity.class, SettingActivity.class);
		for (int i = 0; i < opened.size(); i++) {
			click(modules, i);
			Intent intent = next(home);
			assertEquals(opened.get(i) == null ? null : opened.get(i).getName(),
					intent == null ? null : intent.getComponent().getClassName());
			// The appraisal module passes an empty deviceCode extra, which the appraisal test then
			// sends on.
			if (opened.get(i) == UserAppraiseActivity.class) {
				assertEquals("", intent.getStringExtra("deviceCode"));
			}
		}
		// The title bar's right button is the way into the weather page.
		home.findViewById(R.id.after_right_btn).performClick();
		assertEquals(WeatherPageActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void lineSearchListsLinesAndOpensTheirStations() throws Exception {
		LineActivity search = Robolectric.buildActivity(LineActivity.class).setup().get();
		search.findViewById(R.id.search_button_line).performClick();
		Thread.sleep(500);
		Stand.waitFor("the empty search", 5, () -> !search.progress.isShowing());
		// A search with no line entered leaves the list with no adapter at all, not with an empty
		// one.
		assertNull(((ListView) search.findViewById(R.id.listview_line)).getAdapter());

		((TextView) search.findViewById(R.id.txt_bus_line)).setText("1路");
		// A press that is cancelled must not start a search, so the progress dialog stays hidden.
		cancelledTouch(search.findViewById(R.id.search_button_line));
		assertFalse(search.progress.isShowing());
		search.findViewById(R.id.search_button_line).performClick();
		ListView lines = listOnceFilled(search, R.id.listview_line);
		// Searching 1路 finds two lines; row 1 is the one checked below.
		assertEquals(2, lines.getAdapter().getCount());
		TextView title = (TextView) row(lines, 1).findViewById(R.id.title);
		assertEquals("港城线 (1路)", title.getText().toString());
		Spanned spanned = (Spanned) title.getText();
		// The first colour span must cover exactly the query text, so only 1路 inside the
		// parentheses is highlighted.
		ForegroundColorSpan red = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
		assertEquals("1路", spanned.subSequence(spanned.getSpanStart(red), spanned.getSpanEnd(red)).toString());
		assertEquals("天城 至 万州港", text(row(lines, 1), R.id.describe));

		click(lines, 1);
		Intent intent = next(search);
		assertEquals(StationInLineDetailPageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(101, intent.getIntExtra("com.pelnenia.app.bus.gprsid", 0));
		assertEquals(1, intent.getIntExtra("com.pelnenia.app.bus.direction", 0));
		assertEquals("天城", intent.getStringExtra("com.pelnenia.app.bus.from"));
	}

	@Test
	public void stationsScreenShowsBothDirectionsLiveBusesAndTheStationDetail() throws Exception {
		final StationInLineDetailPageActivity stations = open(towardsTiancheng()).get();
		// The screen title is the line name with the station in parentheses, with no space between
		// them.
		assertEquals("1路(天城)", stations.getTitle().toString());
		assertEquals("往天城", text(stations, R.id.txt_tab_station_0));
		assertEquals("往万州港", text(stations, R.id.txt_tab_station_1));
		assertEquals("万州港", text(stations(stations, 0).get(0), R.id.stationNameMember));
		// Station numbers are shown with two digits.
		assertEquals("01", text(stations(stations, 0).get(0), R.id.busNumMember));
		assertEquals("天城", text(stations(stations, 1).get(0), R.id.stationNameMember));
		// The return page starts at 天城 and lists six stations.
		assertEquals(6, stations(stations, 1).size());
		assertEquals("服务时间:06:30 ~ 21:00", text(stations.viewLists.get(0), R.id.line_leave_time));

		Stand.waitFor("a live bus", 10, () -> busRows(stations, 0).size() > 0);
		final TextView detail = (TextView) stations.findViewById(R.id.txtStationDetail);
		// Accepts any of the three detail forms; the minutes part of the distance form is
		// optional.
		Stand.waitFor("the detail of 天城", 10, () -> detail.getText().toString()
				.matches("离本站约 \\d+ 米(\\(\\d+分钟\\))?|车辆即将到站，请做好准备|车辆已到站，请上车"));
		// On this page only bus codes 10101 or 10103 are accepted; the other direction's codes are
		// checked at the end.
		assertTrue(text(stations, R.id.txtBusCode).matches("1010[13]"));

		ImageView star = (ImageView) stations.findViewById(R.id.imgFavorite);
		FavoriteDbHelper favorites = new FavoriteDbHelper(stations);
		// The first tap adds a favourite row, with 天城 in column 6 and 万州港 in column 4; the second
		// tap removes it, leaving the table empty.
		star.performClick();
		assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ico_faved, shadowOf(star.getDrawable()).getCreatedFromResId());
		Cursor added = favorites.select();
		assertTrue(added.moveToNext());
		assertEquals("天城", added.getString(6));
		assertEquals("万州港", added.getString(4));
		added.close();
		star.performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		Cursor removed = favorites.select();
		assertEquals(0, removed.getCount());
		removed.close();

		// Tapped before the next refresh fetches that page's buses, a station of the other page
		// shows none until it has.
		stations.findViewById(R.id.txt_tab_station_1).performClick();
		// Row 5 is the sixth station of the return page.
		stations(stations, 1).get(5).performClick();
		assertEquals("暂无车辆到站信息", detail.getText().toString());
		Stand.waitFor("a bus towards 万州港", 10, () -> text(stations, R.id.txtBusCode).matches("1010[24]"));
	}

	@Test
	public void favouriteListsAndOpensItsStations() throws Exception {
		// 1路 towards 万州港, opened at 天城, its first station.
		open(LineAPI.getInstance().getDetailListByStationname("天城").get(1)).get().findViewById(R.id.imgFavorite).performClick();

		// The favourite list title puts a space before the parentheses, unlike the stations screen
		// title.
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = listOnceFilled(favorites, R.id.listview_station);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1路 (天城)", text(row(list, 0), R.id.title));
		assertEquals("天城 至 万州港", text(row(list, 0), R.id.describe));
		click(list, 0);
		Intent intent = next(favorites);
		assertEquals(StationInLineDetailPageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(101, intent.getIntExtra("com.pelnenia.app.bus.gprsid", 0));
		assertEquals(1, intent.getIntExtra("com.pelnenia.app.bus.direction", 0));
		// Opening from a favourite passes the station as stationname, while the line search passes
		// it as from.
		assertEquals("天城", intent.getStringExtra("com.pelnenia.app.bus.stationname"));
	}

	@Test
	public void singleDirectionStationsShowTheirLiveBusesAndRemind() throws Exception {
		Stand.dispatch();
		// Choice 1 of aryRemaind, shown as 振动 in the settings test, so this screen's reminder is
		// expected to vibrate.
		RuntimeEnvironment.getApplication().getSharedPreferences("mobileBusSetting", Context.MODE_PRIVATE).edit()
				.putString("remaindMethod", Utils.aryRemaind[1]).commit();
		// 高笋塘 is the third station of 2路 towards 百安坝.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationInLineDetailActivity.class)
				.putExtra("com.pelnenia.app.bus.gprsid", 102).putExtra("com.pelnenia.app.bus.direction", 1)
				.putExtra("com.pelnenia.app.bus.stationid", 2)
				.putExtra("com.pelnenia.app.bus.linename", "2路").putExtra("com.pelnenia.app.bus.stationname", "高笋塘");
		// The single-direction screen takes a zero-based stationid, so 2 is the third station.
		ActivityController<StationInLineDetailActivity> screen = Robolectric.buildActivity(StationInLineDetailActivity.class,
				intent).setup();
		stationScreens.add(screen);
		final StationInLineDetailActivity stations = screen.get();
		assertEquals("2路(高笋塘)", stations.getTitle().toString());
		final LinearLayout rows = (LinearLayout) stations.findViewById(R.id.line_detail_stations);
		// Waits until all six station rows of 2路 have been added.
		Stand.waitFor("the stations", 10, () -> rows.getChildCount() == 6);
		assertEquals("太白岩", text(rows.getChildAt(0), R.id.stationNameMember));
		Stand.waitFor("a live bus", 10, () -> busRows(rows).size() > 0);

		// Stopped, it shows the buses given here: one arrived at 西山公园, the station before
		// 高笋塘, and one on its way at 江南新区.
		screen.pause().stop().destroy();
		// Removed from the list so that closeStationScreens does not destroy it a second time.
		stationScreens.remove(screen);
		stations.refreshGPSInfoByHandle(Arrays.asList(Stand.bus(7, 2, 1, 1, 30.8085, 108.3960, 20),
				Stand.bus(8, 5, 1, 0, 30.7990, 108.4050, 20)));
		ShadowLooper.idleMainLooper();
		// Bus rows come back in station order, not in the order the buses were given.
		assertEquals(Arrays.asList("西山公园", "江南新区"), busRows(rows));
		Vibrator vibrator = (Vibrator) stations.getSystemService(Context.VIBRATOR_SERVICE);
		// The bus that has arrived one station before 高笋塘 sets off the vibration reminder.
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void feedbackIsStoredAndThankedAndAnEmptyOneRefused() throws Exception {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// The count is taken first, so advice stored by earlier tests doesn't affect the check.
		int stored = gateway.advices.size();
		cancelledTouch(feedback.findViewById(R.id.btn_submit));
		ShadowLooper.idleMainLooper();
		// A cancelled press shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
		feedback.findViewById(R.id.btn_submit).performClick();
		Stand.waitFor("the refusal", 5, () -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));

		((TextView) feedback.findViewById(R.id.txt_content)).setText("10路车太挤了");
		((TextView) feedback.findViewById(R.id.txt_email)).setText("rider@example.cn");
		feedback.findViewById(R.id.btn_submit).performClick();
		Stand.waitFor("the thanks", 10, () -> "谢谢您的反馈信息，我们会及时处理！".equals(ShadowToast.getTextOfLatestToast()));
		// The thanks toast can appear before the worker that sends the advice has finished, so the
		// test waits for it before reading the server.
		Stand.waitForWorkersToEnd(FeedBackActivity.class);
		assertEquals(stored + 1, gateway.advices.size());
		Map<String, String> advice = gateway.advices.get(stored);
		assertEquals("10路车太挤了", advice.get("content"));
		assertEquals("rider@example.cn", advice.get("email"));
	}

	@Test
	public void appraisalListsTypesStoresAGradeAndConfirms() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAppraiseActivity.class).putExtra("deviceCode", "");
		UserAppraiseActivity types = Robolectric.buildActivity(UserAppraiseActivity.class, intent).setup().get();
		ListView list = listOnceFilled(types, R.id.listview_appraise);
		// Waits for the loading worker to finish, so the row count below is final.
		Stand.waitForWorkersToEnd(UserAppraiseActivity.class);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("车厢卫生", text(row(list, 1), R.id.txtAppraiseType));
		click(list, 1);
		Intent option = next(types);
		// Row 1 carries type 02; the empty deviceCode given to the list screen reaches the option
		// screen as absent, not as an empty string.
		assertEquals("02", option.getStringExtra("appraiseType"));
		assertNull(option.getStringExtra("deviceCode"));

		UserAppraiseOptionActivity grades = Robolectric.buildActivity(UserAppraiseOptionActivity.class, option).setup().get();
		int stored = gateway.appraises.size();
		// A cancelled press on grade 02 must store nothing; only the grade 01 click counts.
		cancelledTouch(grades.findViewById(R.id.btnAppraise02));
		grades.findViewById(R.id.btnAppraise01).performClick();
		Stand.waitFor("the confirmation", 10, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Stand.waitForWorkersToEnd(UserAppraiseOptionActivity.class);
		assertEquals(stored + 1, gateway.appraises.size());
		AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("谢谢您的反馈信息，我们会及时处理！", shadowOf(confirmation).getMessage().toString());
		assertEquals("01", gateway.appraises.get(stored).get("appraiseValue"));
		assertEquals("02", gateway.appraises.get(stored).get("appraiseType"));
		// Confirming the dialog returns to the home screen.
		confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class.getName(), next(grades).getComponent().getClassName());
	}

	@Test
	public void weatherShowsTheTemperatureAndCondition() throws Exception {
		final WeatherPageActivity weather = Robolectric.buildActivity(WeatherPageActivity.class).setup().get();
		assertEquals("万州", weather.getTitle().toString());
		Stand.waitFor("the weather", 10, () -> text(weather, R.id.wen_du_txt).length() > 0);
		// The temperatures are shown as high℃~low℃; the same format is used for tomorrow below.
		assertEquals("12℃~5℃", text(weather, R.id.wen_du_txt));
		assertEquals("多云转晴", text(weather, R.id.wen_du_info));
		assertEquals("风向：东北风", text(weather, R.id.wen_du_ds));
		assertEquals("11℃~4℃", text(weather, R.id.week_w_txt01));
		ImageView today = (ImageView) weather.findViewById(R.id.current_weather_image);
		// Today's icon and tomorrow's icon each come from the condition text of that day.
		assertEquals(R.drawable.p011, shadowOf(today.getDrawable()).getCreatedFromResId());
		ImageView tomorrow = (ImageView) weather.findViewById(R.id.week_w_pic01);
		assertEquals(R.drawable.p002, shadowOf(tomorrow.getDrawable()).getCreatedFromResId());
	}

	/** Chooses a setting as the user does: its button, then the choice in the list. */
	private static void choose(SettingActivity setting, int button, int choice) {
		setting.findViewById(button).performClick();
		// Picks the item at that index in the latest dialog, which the button has just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
	}

	@Test
	public void settingsChangeTheRemindShownAndTheReminderThatFires() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The remind method is 铃声 until another one is chosen.
		assertEquals("铃声", text(setting, R.id.tv_remaind));
		choose(setting, R.id.btn_remaind, 1);
		choose(setting, R.id.btn_arrive, 1);
		assertEquals("振动", text(setting, R.id.tv_remaind));
		// Choice 1 of the arrive setting gives 2站.
		assertEquals("2站", text(setting, R.id.tv_arrive));

		StationInLineDetailPageActivity stations = open(towardsTiancheng()).get();
		// The stations screen reads both settings back into a single line.
		assertEquals("提前2站提醒(振动)", text(stations, R.id.remind_mode));
		final Vibrator vibrator = (Vibrator) stations.getSystemService(Context.VIBRATOR_SERVICE);
		// Waits up to 40 for a bus two stations ahead, at 万州汽车站, to set off the vibration, which
		// lasts 5000 ms.
		Stand.waitFor("a bus at 万州汽车站, two stations ahead", 40, () -> shadowOf(vibrator).isVibrating());
		assertEquals(5000, shadowOf(vibrator).getMilliseconds());
	}
}
