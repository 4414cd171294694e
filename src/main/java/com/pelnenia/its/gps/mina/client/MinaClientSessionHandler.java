/*
 * Handles MINA events on the client connection. When a session opens, it gives the session to
 * MinaClient, selects device "-1" and then registers with a "mobiles" frame. When the session
 * closes, it waits ten seconds and asks MinaClient to connect again to the saved host. Incoming
 * messages are ignored, and idle events and exceptions are only printed.
 */
package com.pelnenia.its.gps.mina.client;

import android.util.Log;

import com.pelnenia.its.gps.common.ByteUtil;
import com.pelnenia.its.gps.common.IConst;
import com.pelnenia.its.gps.net.mina.notifier.NotifierAttributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

/**
 * 客户端Mina事件处理实现类. <br>
 * 
 * 
 */
public class MinaClientSessionHandler extends IoHandlerAdapter implements Serializable{

	private static final long serialVersionUID = 1L;
	//对MinaClientSessionHandler  实现单例
	static MinaClientSessionHandler instance=null;
	/**
	 * 连接服务器的会话对象。
	 */
	private IoSession _session = null;
	
	
	public IoSession getSession() {
		return _session;
	}

	
	public static MinaClientSessionHandler getInstance() {
		if(instance==null){
			instance= new MinaClientSessionHandler();
		}
        return instance;
    }

	/**
	 * 接受到服务端的数据信息的触发为止.
	 */
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
	}

	/**
	 * 客户端和服务端断开连接的回调，关闭句柄并在10秒后尝试重新连接
	 */
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// The stored session reference is closed before reconnecting, and the ten-second sleep
		// runs on the thread that delivers the close event.
		super.sessionClosed(session);
		try {
			if (_session != null) {
				_session.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Thread.sleep(1000*10);
			// createClient builds a new connector with this same handler instance, so
			// sessionOpened runs again for the new session.
			MinaClient.getInstance().createClient();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 处理异常，目前仅打印异常信息.
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		cause.printStackTrace();
	}

	@Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        System.out.println("IDLE " + session.getIdleCount(status));
    }

	@Override
	public void sessionCreated(IoSession session) {
	}

	@Override
	public void sessionOpened(IoSession session) {
		this._session = session;
		// setSession must come before setGprsid, since setGprsid sends nothing while MinaClient
		// has no session.
		MinaClient.getInstance().setSession(session);		
		MinaClient.getInstance().setGprsid("-1");//设置-1,不属于任何设备
		Log.v(IConst.TAG, "开始连接调度服务器");
		NotifierAttributes attribute = new NotifierAttributes();
		attribute.setName(session.getRemoteAddress().toString());
		// The attribute is stored under the key "attribute" and named after the remote address.
		session.setAttribute("attribute", attribute);
		
		List<byte[]> lst = new ArrayList<byte[]>();
		byte[] flag = new byte[1];//设备管理标志
		// Flag 1 is the select-device command, and length 7 matches "mobiles", which gives a total
		// length of 13.
		flag[0]=1;//选中设备命令
		byte[] names= "mobiles".getBytes();
		byte[] len = new byte[1];
		int length=7;//命令长度
		len[0]=(byte) length;//设备名长度
		byte[] mask = ByteUtil.int2Byte(Integer.MAX_VALUE);
		byte[] head = "$@$@".getBytes();
		byte[] packageLen= ByteUtil.shortToByteArray((short) (length+6));//包总长度
		lst.add(head);
		lst.add(packageLen);
		lst.add(flag);
		lst.add(len);
		lst.add(names);
		lst.add(mask);
		
		byte[] bytes = ByteUtil.sysCopy(lst);
		try {
			session.write(bytes);
		}  catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
