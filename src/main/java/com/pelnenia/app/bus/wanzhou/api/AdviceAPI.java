/*
 * Sends user feedback to the current city's advice service and reads back the stored record. The
 * single instance is created on first use. Each field becomes one encoded path segment, the
 * response is fetched as JSON, and the result is mapped into an Advice.
 */
package com.pelnenia.app.bus.wanzhou.api;

import com.pelnenia.app.bus.wanzhou.model.bus.Advice;
import com.pelnenia.app.bus.wanzhou.util.NetUtils;
import com.pelnenia.app.bus.wanzhou.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceAPI extends BaseAPI{
	static AdviceAPI instance;
	
	public static AdviceAPI getInstance(){
		if(instance == null){
			instance = new AdviceAPI();
		}
		return instance;
	}
	
	public Advice addAdvice(String unitCode, String account, String content, String email){
		// Each value is one segment of the path.
		return getModelByUrl(getAdviceUrl() + "/json/addAdvice/unitCode/" + segment(unitCode) + "/account/" + segment(account) + "/content/" + segment(content) + "/email/" + segment(email));
	}
	
	/**
	 * Returns null when the response is empty, when "success" is false, or when the JSON cannot be
	 * parsed. Otherwise it returns an Advice holding whichever of id, account, state and unitCode
	 * are present.
	 */
	private Advice getModelByUrl(String url){
		String json = NetUtils.getUrl(url);
		
		Advice m = null;
		if(!Utils.isEmpty(json)){
			try {
				JSONObject jsonObj = new JSONObject(json);
				// "data" is read before "success", so a reply with no data object ends in the
				// JSONException handler and returns null.
				JSONObject obj = jsonObj.getJSONObject("data");
				
				boolean flag = jsonObj.getBoolean("success");
				if(!flag){
					return m;
				}
				
				m = new Advice();
				if(obj.has("id")){
					m.setId(Integer.parseInt(obj.getString("id")));
				}
				if(obj.has("account")){
					m.setAccount(obj.getString("account"));
				}
				if(obj.has("state")){
					m.setState(obj.getString("state"));
				}
				if(obj.has("unitCode")){
					m.setUnitCode(obj.getString("unitCode"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return m;
	}
	
	public static void main(String[] args) {
	}

}
