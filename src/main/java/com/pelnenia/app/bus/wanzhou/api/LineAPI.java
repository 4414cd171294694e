/*
 * Fetches bus lines from the current city's lines endpoint, either all of them or filtered by line
 * name or station. It parses each XML "line" element into a Line with its times, remark, stop
 * order number and end stations. The single instance is created on first use.
 */
package com.pelnenia.app.bus.wanzhou.api;

import com.pelnenia.app.bus.wanzhou.model.bus.Line;
import com.pelnenia.app.bus.wanzhou.model.bus.Station;
import com.pelnenia.app.bus.wanzhou.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Node;

public class LineAPI extends BaseAPI{
	static LineAPI instance;
	
	public static LineAPI getInstance(){
		if(instance == null){
			instance = new LineAPI();
		}
		return instance;
	}
	
	public List<Line> getLines(){
		return getListByUrl(getLinesUrl());
	}
	
	public List<Line> getLines(String linename){
		return getListByUrl(getLinesUrl()+"/name/"+linename);
	}
	
	public List<Line> getDetailList(String linename) {
		// Only this name query passes through segment(), so the name is percent-encoded as one
		// path element.
		return getListByUrl(getLinesUrl()+"/detail/name/"+segment(linename));
	}
	
	public List<Line> getDetailListByStationname(String stationname){
		return getListByUrl(getLinesUrl()+"/detail/stationname/"+stationname);
	}
	
	public List<Line> getLinesDetailByStationid(int stationid){
		List<Line> lists = this.getListByUrl(getLinesUrl()+"/detail/stationid/"+stationid);
		// For a station query, the first result is mirrored as the opposite direction. From A to B
		// becomes an extra entry from B to A, with the same gprsid, name, direction value and
		// times. Id, remark and stop number are not copied, so the added entry keeps the Line
		// defaults for them.
		if(lists.size() > 0){
			//双向
			Line m = new Line();
			m.setGprsid(lists.get(0).getGprsid());
			m.setName(lists.get(0).getName());
			Station _station = lists.get(0).getFrom_station();
			m.setFrom_station(lists.get(0).getTo_station());
			m.setTo_station(_station);
			m.setDirection(lists.get(0).getDirection());
			m.setFirsttime(lists.get(0).getFirsttime());
			m.setLasttime(lists.get(0).getLasttime());
			lists.add(m);
		}
		
		return lists;
	}
	
	/**
	 * An unreachable or unparsable document gives an empty list. "fullname" is required on every
	 * line, and each other field is set only when its node exists.
	 */
	private List<Line> getListByUrl(String url){
		Document doc = NetUtils.getDefaultDocument(url);
		List<Line> lists = new ArrayList<Line>();
		if(doc != null){
			List<Node> nodes = doc.getRootElement().selectNodes("line");
			for (int i=0;i<nodes.size(); i++){
				Node ele = nodes.get(i);

				Line m = new Line();
				m.setName( ele.selectSingleNode("fullname").getText() );
				if(ele.selectSingleNode("id") != null){
					m.setId(Integer.parseInt(ele.selectSingleNode("id").getText()));
				}
				if(ele.selectSingleNode("gprsid") != null){
					m.setGprsid(Integer.parseInt(ele.selectSingleNode("gprsid").getText()));
				}
				if(ele.selectSingleNode("direction") != null){
					m.setDirection(Integer.parseInt(ele.selectSingleNode("direction").getText()));
				}
				if(ele.selectSingleNode("firsttime") != null){
					m.setFirsttime(ele.selectSingleNode("firsttime").getText());
				}
				if(ele.selectSingleNode("lasttime") != null){
					m.setLasttime(ele.selectSingleNode("lasttime").getText());
				}
				if(ele.selectSingleNode("remark") != null){
					m.setRemark(ele.selectSingleNode("remark").getText());
				}
				if(ele.selectSingleNode("orderno") != null){
					// The line's "orderno" is stored as the station number.
					m.setStationNo(Integer.parseInt(ele.selectSingleNode("orderno").getText()));
				}
				// "firststationid" acts as the marker for end-station data. When it is present,
				// "laststationid", "firststationname" and "laststationname" must be present too,
				// or the read of a missing node fails.
				if(ele.selectSingleNode("firststationid") != null){
					int firststationid = Integer.parseInt(ele.selectSingleNode("firststationid").getText());
					int laststationid = Integer.parseInt(ele.selectSingleNode("laststationid").getText());
					String firststationname = ele.selectSingleNode("firststationname").getText();
					String laststationname = ele.selectSingleNode("laststationname").getText();
					Station _from_station = new Station();
					_from_station.setId(firststationid);
					_from_station.setName(firststationname);
					Station _to_station = new Station();
					_to_station.setId(laststationid);
					_to_station.setName(laststationname);
					m.setFrom_station(_from_station);
					m.setTo_station(_to_station);
				}

				lists.add(m);
			}	
		}
		return lists;
	}
	
	public static void main(String[] args) {
	}

}
