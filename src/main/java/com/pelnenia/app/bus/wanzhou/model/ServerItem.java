/*
 * An address and port, both fixed by the constructor with no checks and no setters.
 */
package com.pelnenia.app.bus.wanzhou.model;

/**
 * A dispatch server address.
 */
public class ServerItem {
	private String address;
	private int port;

	public ServerItem(String address, int port) {
		this.address = address;
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}
}
