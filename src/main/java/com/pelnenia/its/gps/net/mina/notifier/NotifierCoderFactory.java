package com.pelnenia.its.gps.net.mina.notifier;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Decodes the dispatch server's frames with NotifierDecoder; the frames the client writes are
 * already whole byte arrays and go out as they are.
 */
public class NotifierCoderFactory implements ProtocolCodecFactory {

	public ProtocolEncoder getEncoder() {
		return new ProtocolEncoder() {
			public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
				out.write(ByteBuffer.wrap((byte[]) message));
			}

			public void dispose(IoSession session) {
			}
		};
	}

	public ProtocolDecoder getDecoder() {
		return new NotifierDecoder();
	}
}
