package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubs.BusData.LineStop;
import stubs.BusData.Route;

/**
 * Stand-in for the dispatch server (TCP, port 9600), which can't be had here. It reads the
 * client's frames ("$@$@", a 2-byte length, flag, name length, name, mask): flag 1 registers,
 * 'X' selects a line by GPRS id, 'Y' selects the lines of a station list
 * ("gprsid_direction_stationNo,..."). Each second it moves the buses of the selected lines one
 * step along their stations from stubs/data, sending enter-station, coordinate and leave-station
 * packets.
 */
public class DispatchServer {
	public static final int PORT = 9600;
	private static final byte[] HEAD = "$@$@".getBytes(StandardCharsets.US_ASCII);

	private final BusData data;
	private ServerSocket server;
	private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "dispatch-clock");
		thread.setDaemon(true);
		return thread;
	});

	public DispatchServer(BusData data) {
		this.data = data;
	}

	public void start() throws IOException {
		server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Client client = new Client(server.accept());
					new Thread(client::read, "dispatch-client").start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "dispatch-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** A bus of a selected line: at its station, or gone on from it towards the next. */
	static class Bus {
		Route route;
		int terminal, direction, index;
		boolean left;
	}

	class Client {
		private final Socket socket;
		private volatile List<Bus> buses = new ArrayList<Bus>();
		private int mileage;

		Client(Socket socket) {
			this.socket = socket;
		}

		void read() {
			java.util.concurrent.ScheduledFuture<?> tick = clock.scheduleAtFixedRate(this::step, 1, 1, TimeUnit.SECONDS);
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[HEAD.length];
				while (true) {
					in.readFully(head);
					byte[] body = new byte[in.readUnsignedShort()];
					in.readFully(body);
					String name = new String(body, 2, body[1] & 0xFF, StandardCharsets.UTF_8);
					if (body[0] == 'X' || body[0] == 'Y') {
						select(name.split(","));
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				tick.cancel(false);
				try {
					socket.close();
				} catch (IOException ignore) {
				}
			}
		}

		/**
		 * Two buses a direction of each line named, however often, one at the first station and one
		 * halfway along.
		 */
		private void select(String[] entries) {
			Set<Route> selected = new LinkedHashSet<Route>();
			for (String entry : entries) {
				try {
					selected.add(data.route(Integer.parseInt(entry.split("_")[0])));
				} catch (NumberFormatException e) {
					// no line
				}
			}
			selected.remove(null);
			List<Bus> next = new ArrayList<Bus>();
			for (Route route : selected) {
				for (int i = 0; i < 4; i++) {
					Bus bus = new Bus();
					bus.route = route;
					bus.terminal = route.gprsid * 100 + i + 1;
					bus.direction = i % 2;
					bus.index = i < 2 ? 0 : route.directions.get(bus.direction).size() / 2;
					next.add(bus);
				}
			}
			buses = next;
		}

		private synchronized void step() {
			try {
				for (Bus bus : buses) {
					List<LineStop> calls = bus.route.directions.get(bus.direction);
					LineStop at = calls.get(bus.index);
					int status = 1 | bus.direction << 1;
					mileage++;
					if (!bus.left) {
						send(packet(2, bus, at.orderno, status));
						send(coordinate(bus, at.orderno, status, at.stop.lat, at.stop.lng, 0));
						bus.left = bus.index + 1 < calls.size();
						bus.index = bus.left ? bus.index : 0;
					} else {
						LineStop next = calls.get(bus.index + 1);
						send(packet(3, bus, at.orderno, status));
						send(coordinate(bus, at.orderno, status, (at.stop.lat + next.stop.lat) / 2,
								(at.stop.lng + next.stop.lng) / 2, 25));
						bus.index++;
						bus.left = false;
					}
				}
			} catch (IOException e) {
				// the reader ends the connection
			}
		}

		private ByteBuffer packet(int type, Bus bus, int orderno, int status) {
			ByteBuffer body = ByteBuffer.allocate(type == 1 ? 26 : 12);
			body.put((byte) type).putInt(bus.terminal).putInt(bus.route.gprsid).put((byte) bus.direction)
					.put((byte) orderno).put((byte) status);
			return body;
		}

		private ByteBuffer coordinate(Bus bus, int orderno, int status, double lat, double lng, int kph) {
			return packet(1, bus, orderno, status).putInt((int) Math.round(lat * 1e6)).putInt((int) Math.round(lng * 1e6))
					.putShort((short) kph).putInt(mileage);
		}

		private void send(ByteBuffer body) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write(HEAD);
			out.write(body.capacity() >> 8);
			out.write(body.capacity());
			out.write(body.array());
			out.flush();
		}
	}
}
