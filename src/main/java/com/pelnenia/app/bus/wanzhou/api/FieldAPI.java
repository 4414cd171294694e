/*
 * Fetches bus lines as XML from the current city's lines endpoint and maps them into Line objects.
 * The single instance is created on first use.
 */
package com.pelnenia.app.bus.wanzhou.api;

import com.pelnenia.app.bus.wanzhou.model.bus.Line;
import com.pelnenia.app.bus.wanzhou.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Node;

public class FieldAPI extends BaseAPI{
	static FieldAPI instance;
	
	public static FieldAPI getInstance(){
		if(instance == null){
			instance = new FieldAPI();
		}
		return instance;
	}
	
	public List<Line> getLines(){
		return getListByUrl(getLinesUrl());
	}
	
	public List<Line> getFields(){
		return getListByUrl(getLinesUrl()+"/name/");
	}
	
	/**
	 * An unreachable or unparsable document gives an empty list, not null. Each "line" child of
	 * the root needs a "fullname" node, while "id" and "gprsid" are read only when present.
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

				lists.add(m);
			}	
		}
		return lists;
	}
	
	public static void main(String[] args) {
	}

}
