/*
 * Rebuilds framed packets from a byte stream whose frames may be split across reads. Each byte is
 * appended to an internal buffer, and a small state machine looks first for the four-byte head,
 * then for a two-byte big-endian body length, then waits for the whole body. The body is decoded
 * through GPSTerminalPacket.decodePacket and queued. Callers drain the queue with getPacketsCount,
 * getPacket and removePacket, and the buffer state carries over between analyse calls unless newly
 * is true.
 */
package com.pelnenia.its.gps.net.packet.analyser;

import com.pelnenia.app.bus.wanzhou.util.Utils;
import com.pelnenia.its.gps.net.packet.terminal.GPSTerminalPacket;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析客客户端数据报文
 * 
 */
public class ClientDataPacketAnalyser implements PacketAnalyser {
	private static byte[] PACKET_HEAD = {'$','@','$','@'};
	private  List<GPSTerminalPacket> packets;
	private  byte[] buffer;
	private  int curBufferSize = 0;
	/**
	 * packetPos is the buffer index where the current head starts, -1 while searching;
	 * curPacketSize is the body length, -1 until both length bytes are present.
	 */
	private  int packetPos = -1;
	private  int curPacketSize = -1;

	public ClientDataPacketAnalyser() {
		packets = new ArrayList<GPSTerminalPacket>();
		buffer = new byte[8192];
	}

	@Override
	public boolean analyse(byte[] data,boolean newly) throws AnalyseException {
		return analyse(data, 0, data.length,newly);
	}

	@Override
	public boolean analyse(byte[] data, int offset, int length,boolean newly) throws AnalyseException {
		try {
			boolean finded = false;
			if(newly){
				clearBuffer();
			}
			// Example: with 8000 of 8192 bytes used and 500 incoming, the new size is max(8692,
			// 16384) = 16384, and the used bytes are copied over.
			if (this.buffer.length - curBufferSize < length) {
				// 扩容
				byte[] newBuffer = new byte[Math.max(buffer.length + length,
						buffer.length * 2)];
				System.arraycopy(this.buffer, 0, newBuffer, 0, curBufferSize);
				this.buffer = newBuffer;
			}

			for (int i =  offset; i < offset + length; i++) {
				buffer[curBufferSize++] = data[i];

				if (curBufferSize  < PACKET_HEAD.length) {
					continue;
				}
				if (packetPos < 0) {
					// Compares the last four buffered bytes, so a head is found as soon as its
					// final byte arrives.
					if (Utils.compareArray(PACKET_HEAD, 0, buffer, curBufferSize
							- PACKET_HEAD.length, PACKET_HEAD.length)) {
						packetPos = curBufferSize - PACKET_HEAD.length;
						curPacketSize = -1;
					}
				} else if (curPacketSize < 0) {
					if (curBufferSize  >= packetPos + PACKET_HEAD.length + 2) {
						// Example: length bytes 0x01 0x2C give 300.
						curPacketSize = ((buffer[packetPos + PACKET_HEAD.length] & 0xFF) << 8);
						curPacketSize |= (buffer[packetPos + PACKET_HEAD.length + 1] & 0xFF);
						// A zero length abandons the frame and restarts the search.
						if (curPacketSize < 1) {
							clearBuffer();
						}
					}
				} else if (curBufferSize  >= packetPos + PACKET_HEAD.length
						+ 2 + curPacketSize) {
					// A frame is complete at head + 2 + body bytes; a head at 0 with body 300
					// completes at 306.
					try {
						GPSTerminalPacket packet = GPSTerminalPacket.decodePacket(buffer, packetPos + PACKET_HEAD.length + 2, curPacketSize);
						if (packet != null) {
							packets.add(packet);
						}
					} finally {
						// The buffer resets whether decoding succeeded, returned null or threw, so
						// the remaining input bytes start again at index 0.
						clearBuffer();
					}
					if (!finded) {
						finded = true;
					}
				}
			}
			// Compaction runs only when no packet completed during this call.
			if (!finded) {
				clearUseless();
			}
			return finded;
		} catch (Exception e) {
			try{
				FileOutputStream f = new FileOutputStream("d:\\1.dmp");
				f.write(data, offset, length);
				f.close();
			}catch(Exception ignore){
				ignore.printStackTrace();
			}
			
			throw new AnalyseException(data, offset,length, e);
		}
	}

	/**
	 * Without a head, keeps everything from the first '$' byte, which could begin a partial head;
	 * for example, with 10 bytes and '$' at 7, 3 bytes remain. With a head, shifts the head to
	 * index 0.
	 */
	private  void clearUseless() {
		if (curBufferSize >= 1) {
			int endClearPos = -1;
			if (packetPos <= -1) {
				// 从头开始清除无用的字节，保留
				for (int i = 0; i < curBufferSize; i++) {
					if (buffer[i] == PACKET_HEAD[0]) {
						// 找到可能的包头开始位置
						endClearPos = i;
						break;
					}
				}
				if (endClearPos < 0) {
					// 没有找到可能的包头开始位置，则清空
					clearBuffer();
					return;
				}
			} else {
				endClearPos = packetPos;
			}

			// 将保留的字节移到缓冲区开头
			int remain = curBufferSize - endClearPos;
			for (int i = 0; i < remain; i++) {
				buffer[i] = buffer[i+endClearPos];
			}
			curBufferSize = remain;
			// curPacketSize stays valid because it is measured from packetPos, not from the buffer
			// start.
			if (packetPos >= 0) {
				packetPos = 0;
			}
		}
	}

	private  void clearBuffer() {
		curBufferSize = 0;
		packetPos = -1;
		curPacketSize = -1;
	}

	@Override
	public int getPacketsCount() {
		return packets.size();
	}

	@Override
	public Object getPacket(int index) {
		// An out-of-range index yields null instead of throwing.
		return index >= 0 && index < packets.size() ? packets.get(index) : null;
	}

	@Override
	public void removePacket(int index) {
		if(index >= 0 && index < packets.size()){
			packets.remove(index);
		}
	}

	@Override
	public void clearPackets() {
		packets.clear();
	}

	@Override
	public Object analyseData(byte[] data, int offset,
			int length, boolean newly) throws AnalyseException {
		return null;
	}
}
