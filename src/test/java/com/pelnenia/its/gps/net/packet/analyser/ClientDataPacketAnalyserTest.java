/*
 * Drives ClientDataPacketAnalyser with hand-built frames and passes each completed packet to
 * PacketProcesser, then checks the LiveBus objects BusManager keeps. clearBuses resets the shared
 * BusManager singleton before every test, so buses from one test can't leak into another. The
 * tests cover coordinate, enter and leave frames, a frame split across two reads, junk before a
 * header, unknown and empty frames, and reads from another thread while buses are added.
 */
package com.pelnenia.its.gps.net.packet.analyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.LiveBus;
import com.pelnenia.its.gps.net.mina.notifier.PacketProcesser;
import com.pelnenia.its.gps.net.packet.terminal.GPSTerminalPacket;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientDataPacketAnalyserTest {
	private final ClientDataPacketAnalyser analyser = new ClientDataPacketAnalyser();

	@Before
	public void clearBuses() {
		BusManager.getInstance().init();
	}

	/** A frame: $@$@, the body length, then the body in the dispatch server's layout. */
	static byte[] frame(int type, int terminal, int gprsid, int direction, int station, int status, int... coordinate) {
		// The body is 12 bytes: type 1, terminal 4, gprsid 4, direction 1, station 1 and status 1.
		// A coordinate frame (type 1) adds lat 4, lng 4, speed 2 and a last 4-byte value, 26 in
		// all.
		ByteBuffer body = ByteBuffer.allocate(type == 1 ? 26 : 12);
		body.put((byte) type).putInt(terminal).putInt(gprsid).put((byte) direction).put((byte) station).put((byte) status);
		if (type == 1) {
			body.putInt(coordinate[0]).putInt(coordinate[1]).putShort((short) coordinate[2]).putInt(coordinate[3]);
		}
		// The 4 header bytes plus a 2-byte big-endian length make 6 bytes ahead of the body, so a
		// type-2 frame is 18 bytes.
		return ByteBuffer.allocate(6 + body.capacity()).put("$@$@".getBytes()).putShort((short) body.capacity())
				.put(body.array()).array();
	}

	/** Feeds the bytes as the decoder does: every packet completed goes to BusManager, in order. */
	private boolean feed(byte[] bytes) throws AnalyseException {
		// The result tells whether this call completed a packet; the queue is then drained from
		// index 0 so packets reach BusManager in arrival order.
		boolean found = analyser.analyse(bytes, 0, bytes.length, false);
		while (analyser.getPacketsCount() > 0) {
			PacketProcesser.process(null, (GPSTerminalPacket) analyser.getPacket(0), null);
			analyser.removePacket(0);
		}
		return found;
	}

	private static byte[] join(byte[] a, byte[] b) {
		byte[] joined = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, joined, a.length, b.length);
		return joined;
	}

	@Test
	public void framesLeaveTheBusInBusManager() throws Exception {
		// Coordinates are millionths of a degree (30800000 gives 30.8). Station 3 in a coordinate
		// frame is expected back as stationNo 2.
		assertTrue(feed(frame(1, 7, 101, 0, 3, 1, 30800000, 108400000, 30, 12)));
		LiveBus bus = BusManager.getInstance().getBuses(101, 0).get(0);
		assertEquals(2, bus.getStationNo());
		assertEquals(30.8, bus.getLat(), 1e-9);
		assertEquals(108.4, bus.getLng(), 1e-9);
		assertEquals(30, bus.getAvgSpeed());

		byte[] enter = frame(2, 7, 101, 0, 4, 1);
		// Seven bytes stop right after the header, length and type, so no packet completes until
		// the rest arrives.
		assertFalse(feed(Arrays.copyOf(enter, 7)));
		assertTrue(feed(Arrays.copyOfRange(enter, 7, enter.length)));
		assertEquals(4, bus.getStationNo());
		assertEquals(1, bus.getIsarrive());

		// avgSpeed 25 is the mean of 30 and 20, and the last 4-byte value, 13, is read as the
		// online user count.
		assertTrue(feed(frame(1, 7, 101, 0, 4, 1, 30810000, 108410000, 20, 13)));
		assertEquals(25, bus.getAvgSpeed());
		assertEquals(13, BusManager.getInstance().getOnlineUsers());

		// The bytes before the real header are skipped. Status 3 moves the bus to direction 1,
		// where the same object is listed.
		assertTrue(feed(join("x$@junk".getBytes(), frame(3, 7, 101, 0, 4, 3))));
		assertEquals(0, bus.getIsarrive());
		assertEquals(1, bus.getDirection());
		assertEquals(Arrays.asList(bus), BusManager.getInstance().getBuses(101, 1));
	}

	@Test
	public void busesAreReadWhileFramesArrive() throws Exception {
		final List<Throwable> failures = new CopyOnWriteArrayList<Throwable>();
		final AtomicBoolean done = new AtomicBoolean();
		// As the stations screen's timer reads the buses of its line while the connection adds them.
		Thread screen = new Thread(() -> {
			try {
				while (!done.get()) {
					BusManager.getInstance().getBuses(101, 0);
				}
			} catch (Throwable e) {
				failures.add(e);
			}
		});
		screen.start();
		// 2000 distinct terminals make 2000 buses while the other thread keeps listing them; any
		// exception it meets lands in failures.
		for (int terminal = 1; terminal <= 2000; terminal++) {
			feed(frame(2, terminal, 101, 0, 1, 1));
		}
		done.set(true);
		screen.join();
		// Comparing with an empty list makes a failure print the exceptions caught.
		assertEquals(Arrays.asList(), failures);
		assertEquals(2000, BusManager.getInstance().getBuses(101, 0).size());
	}

	@Test
	public void unknownAndEmptyFramesAreDropped() throws Exception {
		byte[] unknown = frame(2, 8, 101, 0, 1, 1);
		// Byte 6 is the type, the first body byte; 9 is a type the analyser does not know.
		unknown[6] = 9;
		// A header with length 0 and no body.
		byte[] empty = { '$', '@', '$', '@', 0, 0 };
		// Only the last frame, terminal 8, should leave a bus.
		assertTrue(feed(join(join(unknown, empty), frame(2, 8, 101, 0, 1, 1))));
		List<LiveBus> buses = BusManager.getInstance().getBuses(101, 0);
		assertEquals(1, buses.size());
		assertEquals(8, buses.get(0).getOnboardId());
	}
}
