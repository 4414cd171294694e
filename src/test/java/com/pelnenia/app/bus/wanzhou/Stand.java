package com.pelnenia.app.bus.wanzhou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenia.app.bus.wanzhou.api.LineAPI;
import com.pelnenia.app.bus.wanzhou.model.bus.Line;
import com.pelnenia.app.bus.wanzhou.util.ActivityManager;
import com.pelnenia.app.bus.wanzhou.util.CityManager;
import com.pelnenia.its.gps.common.LiveBus;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.GatewayServer;
import stubs.Stubs;

/**
 * Runs the tests against the stand-ins: starts them once, and sets the current city once as the
 * home screen does; and what the screen tests read.
 */
public class Stand {

	public static GatewayServer start() throws Exception {
		GatewayServer gateway = Stubs.start();
		if (CityManager.getInstance().getCurCityItem() == null) {
			CityManager.getInstance().setCurCityItem(CityManager.getInstance().loadDefaultCity());
		}
		return gateway;
	}

	/** Waits until the dispatch connection is open, as the stations screens need it. */
	public static void dispatch() throws Exception {
		final MinaClient client = MinaClient.getInstance();
		waitFor("the dispatch connection", 15, () -> client.getSession() != null && client.getSession().isConnected());
	}

	/** Runs the UI thread's messages until the condition holds, for at most the given seconds. */
	public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Waits until no thread runs the activity's own code any more: its workers have ended. */
	public static void waitForWorkersToEnd(final Class<?> activity) throws Exception {
		waitFor("the workers of " + activity.getSimpleName() + " to end", 5, () -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					if (frame.getClassName().startsWith(activity.getName() + "$")) {
						return false;
					}
				}
			}
			return true;
		});
	}

	public static LiveBus bus(int onboardId, int stationNo, int status, int isarrive, double lat, double lng,
			int speed) {
		LiveBus bus = new LiveBus();
		bus.setOnboardId(onboardId);
		bus.setGprsId(101);
		bus.setStationNo(stationNo);
		bus.setBusStatus(status);
		bus.setIsarrive(isarrive);
		bus.setLat(lat);
		bus.setLng(lng);
		bus.setSpeed(speed);
		bus.setAvgSpeed(speed);
		return bus;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The stations screen as ActivityManager opens it for the line, once both directions are listed. */
	public static ActivityController<StationInLineDetailPageActivity> openStations(Line line) throws Exception {
		Stand.dispatch();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityManager.getInstance().showStationInLine(line, from);
		final ActivityController<StationInLineDetailPageActivity> controller = Robolectric
				.buildActivity(StationInLineDetailPageActivity.class, next(from)).setup();
		Stand.waitFor("the stations", 10, () -> stations(controller.get(), 0).size() > 0 && stations(controller.get(), 1).size() > 0);
		return controller;
	}

	public static LinearLayout page(StationInLineDetailPageActivity activity, int page) {
		return (LinearLayout) activity.viewLists.get(page).findViewById(R.id.line_detail_stations);
	}

	/** The station rows of a page: the rows that carry their station. */
	public static List<View> stations(StationInLineDetailPageActivity activity, int page) {
		return stations(page(activity, page));
	}

	public static List<View> stations(LinearLayout page) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i).getTag() != null) {
				rows.add(page.getChildAt(i));
			}
		}
		return rows;
	}

	public static List<String> busRows(StationInLineDetailPageActivity activity, int page) {
		return busRows(page(activity, page));
	}

	/** The names of the stations whose row shows a bus. */
	public static List<String> busRows(LinearLayout page) {
		List<String> names = new ArrayList<String>();
		for (View row : stations(page)) {
			if (row.findViewById(R.id.imgLiveBus).getVisibility() == View.VISIBLE) {
				names.add(text(row, R.id.stationNameMember));
			}
		}
		return names;
	}

	/** 1路 towards 天城, opened at 天城 as a search by that station name opens it. */
	public static Line towardsTiancheng() {
		return LineAPI.getInstance().getDetailListByStationname("天城").get(0);
	}
}
