package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in data: the lines and stations that both stand-in servers serve, read from
 * stubs/data/lines.txt (the folder is the system property stubs.data, if set).
 */
public class BusData {
	public static final File DIR = new File(System.getProperty("stubs.data", "stubs/data"));

	public static class Stop {
		public int id;
		public String name;
		public double lat, lng;
	}

	/** A station as one direction of a line calls at it. */
	public static class LineStop {
		public Stop stop;
		public int orderno;
		public double km;
	}

	public static class Route {
		public int id, gprsid;
		public String name, remark, firsttime, lasttime;
		/** The stations of direction 0 and of direction 1, in order. */
		public List<List<LineStop>> directions = new ArrayList<List<LineStop>>();
	}

	public final Map<Integer, Stop> stops = new LinkedHashMap<Integer, Stop>();
	public final List<Route> routes = new ArrayList<Route>();

	public static BusData load() throws IOException {
		BusData data = new BusData();
		for (String line : lines("lines.txt")) {
			String[] f = line.split("\\|");
			if (f[0].equals("station")) {
				Stop stop = new Stop();
				stop.id = Integer.parseInt(f[1]);
				stop.name = f[2];
				stop.lat = Double.parseDouble(f[3]);
				stop.lng = Double.parseDouble(f[4]);
				data.stops.put(stop.id, stop);
			} else if (f[0].equals("line")) {
				Route route = new Route();
				route.id = Integer.parseInt(f[1]);
				route.gprsid = Integer.parseInt(f[2]);
				route.name = f[3];
				route.remark = f[4];
				route.firsttime = f[5];
				route.lasttime = f[6];
				String[] calls = f[7].split(",");
				List<LineStop> there = new ArrayList<LineStop>(), back = new ArrayList<LineStop>();
				double length = Double.parseDouble(calls[calls.length - 1].split("@")[1]);
				for (int i = 0; i < calls.length; i++) {
					String[] call = calls[i].split("@");
					there.add(lineStop(data.stops.get(Integer.parseInt(call[0])), i + 1, Double.parseDouble(call[1])));
					String[] other = calls[calls.length - 1 - i].split("@");
					back.add(lineStop(data.stops.get(Integer.parseInt(other[0])), i + 1,
							Math.round((length - Double.parseDouble(other[1])) * 1000) / 1000d));
				}
				route.directions.add(there);
				route.directions.add(back);
				data.routes.add(route);
			}
		}
		return data;
	}

	/** The lines of a data file, less blank lines and # comments. */
	public static List<String> lines(String name) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(DIR, name).toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				lines.add(line);
			}
		}
		return lines;
	}

	public Route route(int gprsid) {
		for (Route route : routes) {
			if (route.gprsid == gprsid) {
				return route;
			}
		}
		return null;
	}

	private static LineStop lineStop(Stop stop, int orderno, double km) {
		LineStop lineStop = new LineStop();
		lineStop.stop = stop;
		lineStop.orderno = orderno;
		lineStop.km = km;
		return lineStop;
	}
}
