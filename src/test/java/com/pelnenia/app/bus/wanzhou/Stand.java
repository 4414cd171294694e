package com.pelnenia.app.bus.wanzhou;

import static org.junit.Assert.assertTrue;

import com.pelnenia.app.bus.wanzhou.util.CityManager;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import stubs.GatewayServer;
import stubs.Stubs;

/**
 * Runs the tests against the stand-ins: starts them once, and sets the current city once as the
 * home screen does.
 */
public class Stand {

	public static GatewayServer start() throws Exception {
		GatewayServer gateway = Stubs.start();
		if (CityManager.getInstance().getCurCityItem() == null) {
			CityManager.getInstance().setCurCityItem(CityManager.getInstance().loadDefaultCity());
		}
		return gateway;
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
}
