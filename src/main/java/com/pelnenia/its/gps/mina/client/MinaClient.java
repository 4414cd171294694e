/*
 * Holds the single connection to the dispatch server and sends small framed commands over it.
 * startInThread or createClient runs start, which clears the bus list, builds a MINA connector
 * with the notifier codec and a logging filter, and connects with MinaClientSessionHandler as the
 * handler. That handler passes the opened session back through setSession. setGprsid and
 * setStationLine write a frame only when a session is present and otherwise do nothing.
 * createClient reuses the host and port saved by the last start, so a start must come first.
 */
package com.pelnenia.its.gps.mina.client;

import com.pelnenia.app.bus.wanzhou.model.bus.Line;
import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.ByteUtil;
import com.pelnenia.its.gps.net.mina.notifier.NotifierCoderFactory;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.common.IoSession;
import org.apache.mina.filter.LoggingFilter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端连接Sever端发数据的实现类
 * 
 *
 */
public class MinaClient {

	static MinaClient instance = null;
	private static final Logger LOGGER = LoggerFactory
			.getLogger(MinaClient.class);

	/**
	 * Saved by start so that createClient can reconnect to the same server; before any start they
	 * are 0 and empty.
	 */
	private int PORT = 0;
	private String HOSTNAME = "";
	// 保存服务端返回给客户端的Session对象
	private IoSession session = null;
	// 连接服务器用的SocketConnector对象
	SocketConnector connector = null;

	public IoSession getSession() {
		return session;
	}

	public void setSession(IoSession session) {
		this.session = session;
	}

	public static MinaClient getInstance() {
		if (instance == null)
			instance = new MinaClient();
		return instance;
	}

	/**
	 * 服务端远程调用设置设备
	 * 
	 * @param gprsid
	 * 
	 */
	public void setGprsid(String gprsid) {

		if (this.session != null) {
			// The frame is the "$@$@" head, a two-byte length, a one-byte command flag, a one-byte
			// name length, the name bytes and a mask built from Integer.MAX_VALUE. The length
			// field counts the name plus six bytes, so the name "-1" gives 8.
			List<byte[]> lst = new ArrayList<byte[]>();
			byte[] flag = new byte[1];// 设备管理标志
			flag[0] = 'X';// 选择设备
			byte[] names = gprsid.getBytes();
			int length = gprsid.length();
			byte[] len = new byte[1];
			len[0] = (byte) length;// 设备名长度
			byte[] mask = ByteUtil.int2Byte(Integer.MAX_VALUE);
			byte[] head = "$@$@".getBytes();
			byte[] packageLen = ByteUtil.shortToByteArray((short) (length + 6));// 包总长度
			lst.add(head);
			lst.add(packageLen);
			lst.add(flag);
			lst.add(len);
			lst.add(names);
			lst.add(mask);
			byte[] bytes = ByteUtil.sysCopy(lst);
			this.session.write(bytes);
			System.out.println("select gprsid=" + gprsid);
		}
	}

	public void setStationLine(List<Line> lines) {
		if (this.session != null) {
			// Lines are joined as gprsid_direction_stationNo with commas, e.g. two lines give
			// "12_0_3,12_1_5"; an empty list still sends a frame with an empty name.
			String stationName = "";
			for (Line model : lines) {
				if (stationName.length() > 0) {

					stationName += ",";
				}
				stationName += model.getGprsid() + "_" + model.getDirection()
						+ "_" + model.getStationNo();

			}
			List<byte[]> lst = new ArrayList<byte[]>();
			byte[] flag = new byte[1];// 设备管理标志
			flag[0] = 'Y';// 设置站点
			byte[] names = stationName.getBytes();
			int length = stationName.length();
			byte[] len = new byte[1];
			len[0] = (byte) length;// 设备名长度
			byte[] mask = ByteUtil.int2Byte(Integer.MAX_VALUE);
			byte[] head = "$@$@".getBytes();
			byte[] packageLen = ByteUtil.shortToByteArray((short) (length + 6));// 包总长度
			lst.add(head);
			lst.add(packageLen);
			lst.add(flag);
			lst.add(len);
			lst.add(names);
			lst.add(mask);
			byte[] bytes = ByteUtil.sysCopy(lst);
			this.session.write(bytes);
		}
	}

	/**
	 * Runs start on a new thread so that the caller does not wait for the connection.
	 */
	public void startInThread(final String hostName, final int port) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				start(hostName, port);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	public void createClient() {
		start(this.HOSTNAME, this.PORT);
	}

	/**
	 * 启动客户端方法
	 * 
	 */
	private void start(String hostName, int port) {
		try {
			this.HOSTNAME = hostName;
			this.PORT = port;
			// Because the bus list is cleared here, every reconnect, including the one made after
			// a close, starts with no buses.
			BusManager.getInstance().init();// 车辆数据初始化
			// 创建客户端连接器.
			connector = new SocketConnector();
			SocketAcceptorConfig cfg = new SocketAcceptorConfig();
			// 绑定协议过滤器，并设置消息协议解析器
			cfg.getFilterChain().addLast("codec",
					new ProtocolCodecFilter(new NotifierCoderFactory()));
			cfg.getFilterChain().addLast("logger", new LoggingFilter());
			// Any exception from building or connecting is only printed, so the caller gets no
			// signal that the connection failed.
			connector.connect(new InetSocketAddress(hostName, port),
					MinaClientSessionHandler.getInstance(), cfg);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Closing the session leads MINA to call the handler's sessionClosed, which reconnects after
	 * ten seconds.
	 */
	public void close() {
		if (this.session != null) {
			this.session.close();
		}
	}

	public static void main(String[] args) {
	}

}
