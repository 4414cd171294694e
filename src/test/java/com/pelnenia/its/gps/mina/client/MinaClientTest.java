/*
 * Connects the MinaClient singleton to the local dispatch server and checks that BusManager fills
 * with buses of the selected lines. The first test opens the connection itself and selects by GPRS
 * id after setting a station list. The second test reuses Stand.dispatch and selects only through
 * a station list. Both poll with Stand.waitFor, which idles the main looper between checks and
 * fails after the given seconds.
 */
package com.pelnenia.its.gps.mina.client;

import static org.junit.Assert.assertEquals;

import com.pelnenia.app.bus.wanzhou.Stand;
import com.pelnenia.app.bus.wanzhou.api.LineAPI;
import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.LiveBus;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class MinaClientTest {

	/**
	 * Station number and arrive flag, or "" once the bus is gone, so a change in either counts as
	 * a move.
	 */
	private static String state(LiveBus bus) {
		return bus == null ? "" : bus.getStationNo() + "/" + bus.getIsarrive();
	}

	private static LiveBus bus(int onboardId) {
		for (LiveBus bus : BusManager.getInstance().getBuses(102, 1)) {
			if (bus.getOnboardId() == onboardId) {
				return bus;
			}
		}
		return null;
	}

	@Test
	public void busesOfTheSelectedLineMove() throws Exception {
		Stand.start();
		MinaClient client = MinaClient.getInstance();
		client.startInThread("127.0.0.1", DispatchServer.PORT);
		Stand.waitFor("the connection", 10, () -> client.getSession() != null && client.getSession().isConnected());
		client.setStationLine(LineAPI.getInstance().getDetailListByStationname("高笋塘"));
		client.setGprsid("102");

		Stand.waitFor("a bus of line 102 going back", 10, () -> BusManager.getInstance().getBuses(102, 1).size() > 0);
		List<LiveBus> buses = BusManager.getInstance().getBuses(102, 1);
		assertEquals(1, buses.get(0).getBusStatus() % 2);
		int onboardId = buses.get(0).getOnboardId();
		String before = state(bus(onboardId));
		// Also requires the bus to be still listed, because a vanished bus gives "" and would
		// count as a change too.
		Stand.waitFor("the bus to move on", 10, () -> !state(bus(onboardId)).equals(before) && bus(onboardId) != null);
	}

	@Test
	public void busesOfEveryLineOfAStationListArrive() throws Exception {
		Stand.start();
		Stand.dispatch();
		// Lines 102 and 103 call at 江南新区.
		MinaClient.getInstance().setStationLine(LineAPI.getInstance().getDetailListByStationname("江南新区"));
		Stand.waitFor("buses of lines 102 and 103", 10, () -> BusManager.getInstance().getBuses(102, 0).size() > 0
				&& BusManager.getInstance().getBuses(103, 0).size() > 0);
	}
}
