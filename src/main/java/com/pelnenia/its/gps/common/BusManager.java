/*
 * Keeps one shared list of live buses in RuntimeUtils.aryBus and answers lookups on it by gprsid
 * and direction. Coordinate, enter-station and leave-station packets each update the entry whose
 * onboard id matches the terminal number, or add a new entry when none matches. Every method that
 * touches the list is synchronized on the instance, so callers must all go through the single
 * object from getInstance for the locking to hold. init empties the list, and MinaClient.start
 * calls it before each connection.
 */
package com.pelnenia.its.gps.common;

import com.pelnenia.app.bus.wanzhou.util.RuntimeUtils;
import com.pelnenia.its.gps.net.packet.terminal.CoordinatePacket;
import com.pelnenia.its.gps.net.packet.terminal.EnterStationPacket;
import com.pelnenia.its.gps.net.packet.terminal.LeaveStationPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 该类用做所有命令存储的中心对象
 * 
 *
 */
public class BusManager {
	
	/**
	 * Created lazily by getInstance; set_instance can replace it, and getInstance then returns the
	 * replacement.
	 */
	public static BusManager _instance=null;
	
	/**
	 * 在线站牌数量
	 */
	public int onlineUsers = 0;
	
	
	/**
	 * 获取单例对象
	 * @return
	 */
	public static BusManager getInstance(){
		if(_instance ==null){
			_instance  = new BusManager();
		}
		return _instance;
	}
	
	
	public static BusManager get_instance() {
		return _instance;
	}
	public static void set_instance(BusManager _instance) {
		BusManager._instance = _instance;
	}
	public int getOnlineUsers() {
		return onlineUsers;
	}
	public void setOnlineUsers(int onlineUsers) {
		this.onlineUsers = onlineUsers;
	}
	
	/**
	 * 找到车辆列表
	 * @param gprsid
	 * @param direction
	 * @return
	 */
	public synchronized List<LiveBus> getBuses(int gprsid,int direction){
		// Returns a new list, empty when nothing matches. A bus must match both the gprsid and the
		// direction. The list is read and changed under this object's lock, since the connection
		// adds buses while the screens' timers read them.
		List<LiveBus> lstLiveBus = RuntimeUtils.aryBus;
		List<LiveBus> retVal = new ArrayList<LiveBus>();
		for (LiveBus bus : lstLiveBus) {
			if(bus.getGprsId()== gprsid && bus.getDirection() == direction)
				retVal.add(bus);
		}
		return retVal;
	}

	/**
	 * 初始化，主要是数据清空，清空监听的线路列表
	 */
	public synchronized void init(){
		//清空存储的所有车辆对象
		RuntimeUtils.aryBus.clear();
	}
	
	/**
	 * 添加定位信息
	 * @param pack
	 */
	public synchronized void pushCoordinate(CoordinatePacket pack){
		// A bus is matched when its onboard id equals the packet's terminal number; the first
		// match is updated and the loop stops, so each packet changes at most one entry.
		boolean hasExist = false;
		//遍历当前对象,判断如果存在则更新对象
		for(LiveBus bus : RuntimeUtils.aryBus){
			if(bus.getOnboardId() == pack.getTerminalNo()){
				bus.setGprsId(pack.getGPRSID());
				bus.setDirection(pack.getDirection());
				bus.setLat(pack.getLatitude().getExactValue());
				bus.setLng(pack.getLongitude().getExactValue());
				bus.setSpeed(pack.getKPH());
				// A speed of zero leaves the average alone, so stops do not pull it down;
				// otherwise the new average is the midpoint of the old average and the reading,
				// e.g. 30 then 40 gives 35.
				if(pack.getKPH() > 0){
					if(bus.getAvgSpeed() == 0)
						bus.setAvgSpeed(pack.getKPH());
					else
						bus.setAvgSpeed((bus.getAvgSpeed() + pack.getKPH())/2);
				}
				onlineUsers = pack.getRunMileage();
				hasExist = true;
				break;
			}
		}
		//如果不存在则添加一个新的对象
		if(!hasExist){
			LiveBus bus = new LiveBus();
			bus.setGprsId(pack.getGPRSID());
			bus.setOnboardId(pack.getTerminalNo());
			bus.setLat(pack.getLatitude().getExactValue());
			bus.setLng(pack.getLongitude().getExactValue());
			bus.setBusStatus(pack.getBusStatus());
			bus.setSpeed(pack.getKPH());
			if(pack.getKPH() > 0){
				if(bus.getAvgSpeed() == 0)
					bus.setAvgSpeed(pack.getKPH());
				else
					bus.setAvgSpeed((bus.getAvgSpeed() + pack.getKPH())/2);
			}
			// A reported station number above 1 is stored one lower, so 5 becomes 4, while 1 or 0
			// is stored unchanged.
			if(pack.getStationNo() > 1)
				bus.setStationNo(pack.getStationNo()-1);
			else
				bus.setStationNo(pack.getStationNo());
			bus.setDirection(pack.getDirection());
			RuntimeUtils.aryBus.add(bus);
		}		
	}

	
	/**
	 * 进站推送
	 * @param pack
	 */
	public synchronized void pushEnterstation(EnterStationPacket pack){
		boolean hasExist = false;
		for(LiveBus bus : RuntimeUtils.aryBus){
			if(bus.getOnboardId() == pack.getTerminalNo()){
				hasExist = true;
				bus.setGprsId(pack.getGPRSID());
				bus.setStationNo(pack.getStationNo());
				bus.setBusStatus(pack.getBusStatus());
				bus.setDirection(pack.getDirection());
				// Isarrive 1 marks the bus as standing at the station; pushLeavestation sets it
				// back to 0.
				bus.setIsarrive(1);
				break;
			}
		}
		// A bus first seen at a station is added without position or speed, which the next
		// coordinate packet fills in.
		if(!hasExist){
			LiveBus lv = new LiveBus();
			lv.setGprsId(pack.getGPRSID());
			lv.setOnboardId(pack.getTerminalNo());
			lv.setBusStatus(pack.getBusStatus());
			lv.setStationNo(pack.getStationNo());
			lv.setDirection(pack.getDirection());
			lv.setIsarrive(1);
			RuntimeUtils.aryBus.add(lv);
		}
	}
	
	/**
	 * 离站推送
	 * @param pack
	 */
	public synchronized void pushLeavestation(LeaveStationPacket pack){
		// Direction is taken from bit 0x02 of the bus status rather than from a packet field: a
		// status of 0x03 gives 1, and 0x01 gives 0.
		int direction = ((pack.getBusStatus() & 0x02) == 0)?0:1;      
		boolean hasExist = false;
		for(LiveBus bus : RuntimeUtils.aryBus){
			if(bus.getOnboardId() == pack.getTerminalNo()){
				hasExist = true;
				bus.setGprsId(pack.getGPRSID());
				bus.setStationNo(pack.getStationNo());
				bus.setBusStatus(pack.getBusStatus());
				bus.setDirection(direction);
				bus.setIsarrive(0);
				break;
			}
		}
		if(!hasExist){
			LiveBus lv = new LiveBus();
			lv.setGprsId(pack.getGPRSID());
			lv.setOnboardId(pack.getTerminalNo());
			lv.setBusStatus(pack.getBusStatus());
			lv.setStationNo(pack.getStationNo());
			lv.setDirection(direction);
			lv.setIsarrive(0);
			RuntimeUtils.aryBus.add(lv);
		}
	}
	
	public static void main(String[] args) {
	}
}
