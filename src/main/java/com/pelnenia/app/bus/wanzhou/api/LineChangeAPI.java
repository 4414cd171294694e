/*
 * Looks up transfer routes between two named stations. The server returns one flat XML list of
 * ride steps, each tagged with a route number. These steps are grouped by that number into
 * LineChange objects, and each group keeps its steps in document order.
 */
package com.pelnenia.app.bus.wanzhou.api;

import com.pelnenia.app.bus.wanzhou.model.bus.LineChange;
import com.pelnenia.app.bus.wanzhou.model.bus.LineChangeDetail;
import com.pelnenia.app.bus.wanzhou.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class LineChangeAPI extends BaseAPI{
	static LineChangeAPI instance;
	
	public static LineChangeAPI getInstance(){
		if(instance == null){
			instance = new LineChangeAPI();
		}
		return instance;
	}

	public List<LineChange> getLines(String fromname,String toname){
		return getListByUrl(getLinesUrl()+"/querylinechange/fromname/"+fromname+"/toname/"+toname);
	}
	
	private static List<LineChange> getListByUrl(String url) {
		Document doc = NetUtils.getDefaultDocument(url);
		List<LineChange> lists = new ArrayList<LineChange>();
		if(doc != null){
			Element root = doc.getRootElement();
			
			Map<Integer,List<LineChangeDetail>> maps = new HashMap<Integer, List<LineChangeDetail>>();

			List<Node> nodes = root.selectNodes("lineChange");
			for (int i=0;i<nodes.size(); i++){
				Node ele = nodes.get(i);

				LineChangeDetail m = new LineChangeDetail();
				// Every field of a step is required. Numeric fields are parsed with
				// Integer.parseInt, so a missing or non-numeric value throws.
				int num = Integer.parseInt(ele.selectSingleNode("num").getText());
				m.setStep(Integer.parseInt(ele.selectSingleNode("step").getText()));
				m.setGprsid(Integer.parseInt(ele.selectSingleNode("gprsid").getText()));
				m.setLinename(ele.selectSingleNode("linename").getText());
				m.setFromstationname(ele.selectSingleNode("fromstationname").getText());
				m.setFromorderno(Integer.parseInt(ele.selectSingleNode("fromorderno").getText()));
				m.setTostationname(ele.selectSingleNode("tostationname").getText());
				m.setToorderno(Integer.parseInt(ele.selectSingleNode("toorderno").getText()));
				m.setDirection(Integer.parseInt(ele.selectSingleNode("direction").getText()));
				
				// A route's first step creates its list, and later steps with the same num are
				// appended in the order they appear.
				if(maps.containsKey(num) == false){
					List<LineChangeDetail> changeList = new ArrayList<LineChangeDetail>();
					changeList.add(m);
					maps.put(num, changeList);
				}else{
					List<LineChangeDetail> changeList = maps.get(num);
					changeList.add(m);
				}
			}	
			
			// Groups are looked up by the keys 1 up to the number of distinct routes. Routes 1, 2
			// and 3 therefore become three entries in that order. With routes 1, 2 and 5, only 1
			// and 2 are kept, because the loop stops at 3 and key 3 has no group.
			for(int i=0;i<maps.keySet().size();i++){
				LineChange lineChange = new LineChange();
				if(maps.get(i+1) != null){
					lineChange.setNum(i+1);
					lineChange.setSteps(maps.get(i+1));
					lists.add(lineChange);
				}
			}
		}
		return lists;
	}	
}
