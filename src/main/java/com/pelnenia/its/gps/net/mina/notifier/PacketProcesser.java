/*
 * Routes each decoded terminal packet to the BusManager singleton by its concrete type.
 * Coordinates, station entries and station leaves each go to their own push method, and the last
 * two are also logged with their GPRS id and terminal number. NotifierDecoder calls process once
 * for each queued packet, in arrival order.
 */
package com.pelnenia.its.gps.net.mina.notifier;

import android.util.Log;

import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.IConst;
import com.pelnenia.its.gps.net.packet.terminal.CoordinatePacket;
import com.pelnenia.its.gps.net.packet.terminal.EnterStationPacket;
import com.pelnenia.its.gps.net.packet.terminal.GPSTerminalPacket;
import com.pelnenia.its.gps.net.packet.terminal.LeaveStationPacket;

import org.apache.mina.common.IoSession;

public class PacketProcesser {
	
	/**
	 * A null packet, or a packet of any other type, is ignored without error; the session and
	 * attribute arguments are not read here.
	 */
	public static void process(IoSession iosession, GPSTerminalPacket packet, NotifierAttributes attribute) {
		if(packet != null){
			if(packet instanceof CoordinatePacket){
				CoordinatePacket coordinatePacket = (CoordinatePacket)packet;
				BusManager.getInstance().pushCoordinate(coordinatePacket);
			}else if(packet instanceof EnterStationPacket){
				EnterStationPacket enterStationPacket = (EnterStationPacket)packet;
				 BusManager.getInstance().pushEnterstation(enterStationPacket);
				 Log.v(IConst.TAG,"gprsid2="+enterStationPacket.getGPRSID()+",onboardid="+enterStationPacket.getTerminalNo());
			}else if(packet instanceof LeaveStationPacket){
				LeaveStationPacket leaveStationPacket =  (LeaveStationPacket) packet;
				 BusManager.getInstance().pushLeavestation(leaveStationPacket);
				 Log.v(IConst.TAG,"gprsid3="+leaveStationPacket.getGPRSID()+",onboardid="+leaveStationPacket.getTerminalNo());
			}
		}
		
	}

}
