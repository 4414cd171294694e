/*
 * Holds the state of one notifier connection: device and gateway identifiers, a flag, station and
 * receive times, and the client packet analyser that keeps partial frames between reads.
 * NotifierDecoder fetches this object from the session attribute "attribute". It compares
 * lastRecvTime with its timeout to decide whether the analyser should drop buffered bytes, then
 * stores the current time.
 */
package com.pelnenia.its.gps.net.mina.notifier;

import com.pelnenia.its.gps.common.DataFilter;
import com.pelnenia.its.gps.net.packet.analyser.ClientDataPacketAnalyser;
import com.pelnenia.its.gps.net.packet.analyser.PacketAnalyser;

public class NotifierAttributes {
	public String deviceNo;
	/** 后台程序端网关ID */
	private String gprsid;
	private String flag;
	/**
	 * Zero until a caller sets it; nothing in this class updates it.
	 */
	private long lastSendStationTime = 0;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public long getLastSendStationTime() {
		return lastSendStationTime;
	}

	public void setLastSendStationTime(long lastSendStationTime) {
		this.lastSendStationTime = lastSendStationTime;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getGprsid() {
		return gprsid;
	}

	public void setGprsid(String gprsid) {
		this.gprsid = gprsid;
	}

	/** 客户端数据包分析器 */
	public PacketAnalyser packetAnalyser = new ClientDataPacketAnalyser();
	/** 是否通过验证 */
	public boolean validated = false;
	/** 数据转发名称 */
	public String receiverName = null;
	/** 数据掩码 */
	public int dataMask = 0;
	/** 转发矩阵 */
	public DataFilter filter = null;
	/** 最后接收时间 */
	public long lastRecvTime = 0;

	public String stationName;

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	/**
	 * Returns receiverName, which is null until setName assigns it.
	 */
	@Override
	public String toString() {
		return receiverName;
	}

	public void setName(String name) {
		this.receiverName = name;
	}
}
