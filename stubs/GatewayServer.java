package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.BusData.LineStop;
import stubs.BusData.Route;
import stubs.BusData.Stop;

/**
 * Stand-in for the ITS gateway web service (HTTP, port 14330), which can't be had here. It
 * answers the paths the app's API classes build from the data in stubs/data: lines and stations
 * as XML, transfer plans, feedback and appraisals as JSON (kept in memory), the weather of a city
 * code and the newest version.
 */
public class GatewayServer {
	public static final int PORT = 14330;
	private static final String SERVICES = "/itsgateway/services/";

	/** What was submitted, in order: each entry is the values of its path. */
	public final List<Map<String, String>> advices = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> appraises = new ArrayList<Map<String, String>>();

	private final BusData data;

	public GatewayServer(BusData data) {
		this.data = data;
	}

	public void start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", String.valueOf(e));
			}
		});
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		if (path.startsWith(SERVICES)) {
			List<String> args = new ArrayList<String>();
			for (String segment : path.substring(SERVICES.length()).split("/", -1)) {
				args.add(URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8"));
			}
			String service = args.remove(0);
			if (service.equals("lines")) {
				xml(exchange, "lines", lines(args));
				return;
			} else if (service.equals("stations")) {
				xml(exchange, "stations", stations(args));
				return;
			} else if (service.equals("userIdea") && args.size() > 1 && args.get(1).equals("addAdvice")) {
				json(exchange, store(advices, pairs(args, 2), "content"));
				return;
			} else if (service.equals("userAppraise") && args.size() > 1) {
				if (args.get(1).equals("getUserAppraiseType")) {
					json(exchange, appraiseTypes());
					return;
				} else if (args.get(1).equals("addUserAppraise")) {
					json(exchange, store(appraises, pairs(args, 2), "appraiseValue"));
					return;
				}
			}
		} else if (path.equals("/itsgateway/common/getcontent.action")) {
			json(exchange, weather(exchange.getRequestURI().getQuery()));
			return;
		} else if (path.equals("/NjuMobileBus/checkVersion.xml")) {
			reply(exchange, 200, "text/xml", read("checkVersion.xml"));
			return;
		}
		reply(exchange, 404, "text/plain", "not found");
	}

	/** The lines, one entry each; or their details in both directions, by name, station name or station id; or transfer plans. */
	private String lines(List<String> args) {
		StringBuilder sb = new StringBuilder();
		String query = args.isEmpty() ? "" : args.get(0);
		if (query.equals("querylinechange")) {
			Map<String, String> values = pairs(args, 1);
			return lineChanges(values.get("fromname"), values.get("toname"));
		} else if (query.equals("detail")) {
			Map<String, String> values = pairs(args, 1);
			for (Route route : data.routes) {
				for (int direction = 0; direction < 2; direction++) {
					if (values.containsKey("name") && route.name.contains(values.get("name"))) {
						line(sb, route, direction, route.remark, null);
					}
					for (LineStop call : route.directions.get(direction)) {
						if (call.stop.name.equals(values.get("stationname"))
								|| (direction == 0 && String.valueOf(call.stop.id).equals(values.get("stationid")))) {
							line(sb, route, direction, call.stop.name, call.orderno);
						}
					}
				}
			}
		} else {
			String name = args.size() > 1 && query.equals("name") ? args.get(1) : "";
			for (Route route : data.routes) {
				if (route.name.contains(name)) {
					sb.append("<line>").append(tag("id", route.id)).append(tag("gprsid", route.gprsid))
							.append(tag("fullname", route.name)).append("</line>");
				}
			}
		}
		return sb.toString();
	}

	private void line(StringBuilder sb, Route route, int direction, String remark, Integer orderno) {
		List<LineStop> calls = route.directions.get(direction);
		Stop from = calls.get(0).stop, to = calls.get(calls.size() - 1).stop;
		sb.append("<line>").append(tag("id", route.id)).append(tag("gprsid", route.gprsid))
				.append(tag("fullname", route.name)).append(tag("direction", direction))
				.append(tag("firsttime", route.firsttime)).append(tag("lasttime", route.lasttime))
				.append(tag("remark", remark)).append(orderno == null ? "" : tag("orderno", orderno))
				.append(tag("firststationid", from.id)).append(tag("laststationid", to.id))
				.append(tag("firststationname", from.name)).append(tag("laststationname", to.name)).append("</line>");
	}

	/**
	 * Plans from one station name to another: each direct ride, or when there is none, each ride
	 * to a station where another line goes on to the destination. Each row is one step.
	 */
	private String lineChanges(String fromName, String toName) {
		List<List<String>> plans = new ArrayList<List<String>>();
		for (int changes = 0; changes < 2 && plans.isEmpty(); changes++) {
			for (Route route : data.routes) {
				for (int direction = 0; direction < 2; direction++) {
					LineStop from = find(route.directions.get(direction), fromName);
					for (LineStop to : route.directions.get(direction)) {
						if (from == null || to.orderno <= from.orderno) {
							continue;
						}
						String step = step(route, direction, from, to);
						if (changes == 0 && to.stop.name.equals(toName)) {
							plans.add(List.of(step));
						}
						for (Route next : changes == 0 ? new ArrayList<Route>() : data.routes) {
							for (int nextDirection = 0; nextDirection < 2 && next != route; nextDirection++) {
								List<LineStop> calls = next.directions.get(nextDirection);
								LineStop change = find(calls, to.stop.name), end = find(calls, toName);
								if (change != null && end != null && change.orderno < end.orderno) {
									plans.add(List.of(step, step(next, nextDirection, change, end)));
								}
							}
						}
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int num = 1; num <= plans.size(); num++) {
			List<String> steps = plans.get(num - 1);
			for (int i = 0; i < steps.size(); i++) {
				sb.append("<lineChange>").append(tag("num", num)).append(tag("step", i + 1)).append(steps.get(i))
						.append("</lineChange>");
			}
		}
		return sb.toString();
	}

	private String step(Route route, int direction, LineStop from, LineStop to) {
		return tag("gprsid", route.gprsid) + tag("linename", route.name) + tag("fromstationname", from.stop.name)
				+ tag("fromorderno", from.orderno) + tag("tostationname", to.stop.name) + tag("toorderno", to.orderno)
				+ tag("direction", direction);
	}

	private static LineStop find(List<LineStop> calls, String name) {
		for (LineStop call : calls) {
			if (call.stop.name.equals(name)) {
				return call;
			}
		}
		return null;
	}

	/**
	 * Stations as the lines call at them: hot (those of more than one line), by a part of the
	 * name, within a distance in metres of a point, by id, or the stations of a line's direction
	 * in order. Hot and near stations come once each.
	 */
	private String stations(List<String> args) {
		Map<String, String> values = pairs(args, 0);
		StringBuilder sb = new StringBuilder();
		List<Integer> listed = new ArrayList<Integer>();
		boolean hot = args.get(0).equals("hot");
		boolean once = hot || values.containsKey("lat");
		for (Route route : data.routes) {
			for (int direction = 0; direction < 2; direction++) {
				for (LineStop call : route.directions.get(direction)) {
					Stop stop = call.stop;
					boolean match;
					if (hot) {
						match = linesAt(stop) > 1;
					} else if (values.containsKey("lat")) {
						match = distance(stop, Double.parseDouble(values.get("lat")),
								Double.parseDouble(values.get("lng"))) <= Double.parseDouble(values.get("distance"));
					} else if (values.containsKey("name")) {
						match = stop.name.contains(values.get("name"));
					} else if (values.containsKey("id")) {
						match = String.valueOf(stop.id).equals(values.get("id"));
					} else {
						match = String.valueOf(route.gprsid).equals(values.get("gprsid"))
								&& String.valueOf(direction).equals(values.get("direction"));
					}
					if (match && !(once && listed.contains(stop.id))) {
						listed.add(stop.id);
						sb.append("<station>").append(tag("id", stop.id)).append(tag("name", stop.name))
								.append(tag("latitude", stop.lat)).append(tag("longitude", stop.lng))
								.append(tag("gprsid", route.gprsid)).append(tag("orderno", call.orderno))
								.append(tag("direction", direction)).append(tag("bystartdistance", call.km))
								.append("</station>");
					}
				}
			}
		}
		return sb.toString();
	}

	private int linesAt(Stop stop) {
		int count = 0;
		for (Route route : data.routes) {
			if (find(route.directions.get(0), stop.name) != null) {
				count++;
			}
		}
		return count;
	}

	/** Metres between a station and a point, on a sphere of the earth's radius. */
	static double distance(Stop stop, double lat, double lng) {
		double dLat = Math.toRadians(lat - stop.lat), dLng = Math.toRadians(lng - stop.lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(stop.lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(a));
	}

	/** Keeps a submission that has its required value, and answers with what was kept. */
	private String store(List<Map<String, String>> kept, Map<String, String> values, String required) {
		String value = values.get(required);
		if (value == null || value.isEmpty() || value.equals("null")) {
			return "{\"success\":false,\"data\":{}}";
		}
		synchronized (kept) {
			kept.add(values);
			values.put("id", String.valueOf(kept.size()));
		}
		values.put("state", "0");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			sb.append(sb.length() == 0 ? "" : ",").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
		}
		return "{\"success\":true,\"data\":{" + sb + "}}";
	}

	private String appraiseTypes() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String line : BusData.lines("appraise_types.txt")) {
			String[] f = line.split("\\|");
			sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":").append(f[0]).append(",\"appraiseCode\":")
					.append(quote(f[1])).append(",\"appraiseType\":").append(quote(f[2])).append(",\"unitCode\":\"01\"}");
		}
		return "{\"success\":true,\"data\":[" + sb + "]}";
	}

	/** The weather of the city code that ends the url parameter, as the page content in message. */
	private String weather(String query) throws IOException {
		String page = query == null ? "" : query.substring(query.lastIndexOf('/') + 1);
		File file = new File(BusData.DIR, "weather/" + page.replace(".html", ".json"));
		if (!page.endsWith(".html") || !file.isFile()) {
			return "{\"success\":false,\"message\":\"\"}";
		}
		return "{\"success\":true,\"message\":" + quote(read("weather/" + file.getName()).trim()) + "}";
	}

	private static Map<String, String> pairs(List<String> args, int from) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (int i = from; i + 1 < args.size(); i += 2) {
			values.put(args.get(i), args.get(i + 1));
		}
		return values;
	}

	private static String tag(String name, Object value) {
		return "<" + name + ">" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + name + ">";
	}

	static String quote(String text) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(BusData.DIR, name).toPath()), StandardCharsets.UTF_8);
	}

	private void xml(HttpExchange exchange, String root, String body) throws IOException {
		reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">" + body + "</" + root + ">");
	}

	private void json(HttpExchange exchange, String body) throws IOException {
		reply(exchange, 200, "application/json", body);
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
