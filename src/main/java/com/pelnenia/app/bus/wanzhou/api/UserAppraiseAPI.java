/*
 * Talks to the user-appraisal JSON service: one call lists the appraisal types for a unit code,
 * the other submits an appraisal. Both build path-style URLs under getUserAppraiseUrl, fetch the
 * reply text with NetUtils.getUrl and parse it with org.json. getInstance creates one shared
 * instance on first use and returns it afterwards.
 */
package com.pelnenia.app.bus.wanzhou.api;

import com.pelnenia.app.bus.wanzhou.model.bus.UserAppraise;
import com.pelnenia.app.bus.wanzhou.model.bus.UserAppraiseType;
import com.pelnenia.app.bus.wanzhou.util.NetUtils;
import com.pelnenia.app.bus.wanzhou.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAppraiseAPI extends BaseAPI {
    static UserAppraiseAPI instance = null;

    public static UserAppraiseAPI getInstance() {
        if (instance == null) {
            instance = new UserAppraiseAPI();
        }
        return instance;
    }

    public List<UserAppraiseType> queryUserAppraiseType(String unitCode) {
        return getListByUrl(getUserAppraiseUrl() + "/json/getUserAppraiseType/unitCode/" + unitCode);
    }

    /**
     * Expects an object whose "data" array holds one entry per type. An empty reply, as judged by
     * Utils.isEmpty, gives an empty list.
     */
    private List<UserAppraiseType> getListByUrl(String url) {
        String result = NetUtils.getUrl(url);
        List<UserAppraiseType> lists = new ArrayList<UserAppraiseType>();
        if (!Utils.isEmpty(result)) {

            try {
                JSONObject objs = new JSONObject(result);
                JSONArray ary = objs.getJSONArray("data");
                JSONObject obj = null;
                for (int i = 0; i < ary.length(); i++) {
                    obj = ary.getJSONObject(i);
                    UserAppraiseType model = new UserAppraiseType();
                    // appraiseType is required: a missing key throws JSONException, which is
                    // caught below and returns the entries parsed so far. The other three fields
                    // are optional.
                    model.setAppraiseType(obj.getString("appraiseType"));
                    if (obj.has("id")) {
                        // The id is read as a string and then parsed, and a NumberFormatException
                        // from that parse is not caught here.
                        model.setId(Integer.parseInt(obj.getString("id")));
                    }
                    if (obj.has("unitCode")) {
                        model.setUnitCode(obj.getString("unitCode"));
                    }
                    if (obj.has("appraiseCode")) {
                        model.setAppraiseCode(obj.getString("appraiseCode"));
                    }
                    lists.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return lists;

    }



    /**
     * Every argument, including the coordinates, becomes a path segment. Doubles are written with
     * their default string form, so a latitude of 30.8 appears as "30.8".
     */
    public UserAppraise addUserAppraise(String unitCode, String account, String appraiseType,
            String appraiseValue, String deviceCode, double latitude, double longitude) {
        return getModelByUrl(getUserAppraiseUrl() + "/json/addUserAppraise/unitCode/" + unitCode
                + "/account/" + account + "/appraiseType/" + appraiseType + "/appraiseValue/"
                + appraiseValue + "/deviceCode/" + deviceCode + "/latitude/" + latitude
                + "/longitude/" + longitude);
    }

    /**
     * Returns null for an empty reply, for success false, or for a JSON error such as a missing
     * "success" key. On success it returns a new UserAppraise with no fields copied from the
     * reply.
     */
    private UserAppraise getModelByUrl(String url) {
        String result = NetUtils.getUrl(url);
        UserAppraise model = null;
        if (Utils.isEmpty(result)) {
            model = null;
        } else {
            try {
                JSONObject objs = new JSONObject(result);

                boolean success = objs.getBoolean("success");
                if (!success) {
                    model = null;
                } else {
                    model = new UserAppraise();
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }


    public static void main(String[] args) {

    }

}
