package stubs;

import java.io.IOException;

/**
 * Starts both stand-in servers once for this process, on the data of stubs/data.
 */
public class Stubs {
	private static GatewayServer gateway;

	public static synchronized GatewayServer start() throws IOException {
		if (gateway == null) {
			BusData data = BusData.load();
			new DispatchServer(data).start();
			gateway = new GatewayServer(data);
			gateway.start();
		}
		return gateway;
	}
}
