package com.pelnenia.its.gps.net.mina.notifier;

import android.util.Log;

import com.pelnenia.its.gps.common.IConst;
import com.pelnenia.its.gps.net.packet.analyser.PacketAnalyser;
import com.pelnenia.its.gps.net.packet.terminal.GPSTerminalPacket;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 上层应用服务器客户端信息转发服务解码器
 */
public class NotifierDecoder implements ProtocolDecoder {
	// 单位：ms
	private int netTimeout = 30000;
	/**
	 * Two uppercase hex digits per byte with no separator, e.g. {0x0A, (byte) 0xFF} gives "0AFF";
	 * an empty array gives "".
	 */
	public static String printHexString(byte[] b) {
		String result="";
		for (int i = 0; i < b.length; i++) {
	    String hex = Integer.toHexString(b[i] & 0xFF);
	    if (hex.length() == 1) {
	     hex = '0' + hex;
	    }
	    result+=hex.toUpperCase();
		}
		return result;
	}

	@Override
	public void dispose(IoSession iosession) throws Exception {

	}

	@Override
	public void decode(IoSession iosession, ByteBuffer byteBuffer,
			ProtocolDecoderOutput out) throws Exception {
		boolean newly = false;
		byte[] buffer = new byte[byteBuffer.limit() + 10];
		// The session must already carry a NotifierAttributes under "attribute"; it holds this
		// connection's analyser and last receive time.
		NotifierAttributes attribute = (NotifierAttributes) iosession.getAttribute("attribute");
		PacketAnalyser analyser = attribute.packetAnalyser;
		// A gap longer than netTimeout (30 s) marks the data as newly started, so the analyser
		// drops any partial frame left from before. The first receive always counts as new because
		// lastRecvTime starts at 0.
		if (attribute.lastRecvTime + netTimeout < System.currentTimeMillis()) {
			newly = true;
		}
		attribute.lastRecvTime = System.currentTimeMillis();
		
		int i = 0;
		while (byteBuffer.hasRemaining()){
			buffer[i++] = byteBuffer.get();
		}
		try{
			if(analyser.analyse(buffer, 0, byteBuffer.limit(), newly)){
				// Hand over every complete packet in arrival order, removing each once it is
				// processed, or once its processing threw.
				do {
					if(analyser.getPacketsCount() > 0){
						try {
							PacketProcesser.process(iosession,(GPSTerminalPacket) analyser.getPacket(0), attribute);
						} finally {
							analyser.removePacket(0);
						}
					}
				}while(analyser.getPacketsCount() > 0);
			}	
		} catch (Exception e) {
			// Errors are logged and swallowed, so the session stays open. The packets after one
			// whose processing threw stay queued for the next frame.
			Log.v(IConst.TAG, "通信出错");
		}	
	}

	@Override
	public void finishDecode(IoSession iosession, ProtocolDecoderOutput out)
			throws Exception {
		
	}

	
}
