/*
 * Fetches bus station lists from the station web service by building path-style URLs and parsing
 * the XML reply into Station objects. Each public query builds its URL under getStationUrl and
 * hands it to getListByUrl. getListByUrl downloads a dom4j Document through NetUtils and copies
 * whichever child elements are present into each Station. getInstance creates one shared instance
 * on first use and returns it on every later call. getListByJSONUrl reads a JSON reply that
 * carries only coordinates and distance.
 */
package com.pelnenia.app.bus.wanzhou.api;

import android.util.Log;

import com.pelnenia.app.bus.wanzhou.model.bus.Station;
import com.pelnenia.app.bus.wanzhou.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationAPI extends BaseAPI {
    /**
     * Holds the shared instance; it stays null until the first getInstance call.
     */
    static StationAPI instance  = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static StationAPI getInstance(){
        if (instance == null) {
            instance = new StationAPI();
        }
        return instance;
    }

    /**
     * The fixed path segment "hot" selects the server's default station list.
     */
    public List<Station> getStations() {
        return getListByUrl(getStationUrl() + "/" + "hot");
    }

    /**
     * The name goes straight into the URL path, so the server matches on exactly the text given.
     */
    public List<Station> getStations(String name) {
        return getListByUrl(getStationUrl() + "/name/" + name);
    }

    public List<Station> getStationsByLocation(double lat, double lng, double distance) {
        return getListByUrl(getStationUrl() + "/lat/" + lat + "/lng/" + lng + "/distance/" +
                distance);
    }

    /**
     * Keeps the first station for each name in server order. For example, a reply A(id 1), B, A(id
     * 2) becomes A(id 1), B. Each station is compared against every kept one, so the cost grows
     * with the square of the list length.
     */
    public List<Station> getNotRepeatStations(String name) {
        List<Station> lst = getListByUrl(getStationUrl() + "/name/" + name);
        List<Station> stations = new ArrayList<Station>();
        for (Station station : lst) {
            boolean same = false;
            for (Station station2 : stations) {
                if (station2.getName().equals(station.getName())) {
                    same = true;
                    break;
                }
            }
            if (!same) {
                stations.add(station);
            }
        }
        return stations;
    }


    /**
     * The id query is expected to match at most one station; an empty reply gives null instead of
     * an exception.
     */
    public Station getStation(int id) {
        List<Station> stations = getListByUrl(getStationUrl() + "/id/" + id);
        return stations.size() > 0 ? stations.get(0) : null;
    }

    /**
     * A gprsid of 0 returns an empty list without any network request; any other value queries by
     * gprsid and direction.
     */
    public List<Station> getStationByGprsidDirection(int gprsid, int direction) {
        List<Station> stations = null;
        if (gprsid == 0) {
            stations = new ArrayList<Station>();
        } else {
            String url = getStationUrl() + "/gprsid/" + gprsid + "/direction/" + direction;
            Log.i("url=", url);
            stations = getListByUrl(url);
            Log.i("stations.size()=", String.valueOf(stations.size()));
        }
        return stations;
    }


    /**
     * Expects an object with a "station" array and fills only latitude, longitude and
     * bystartdistance. A JSONException is printed and ends the loop, so the stations parsed before
     * the bad entry are still returned.
     */
    private List<Station> getListByJSONUrl(String url) {
        List<Station> lists = new ArrayList<Station>();
        String result = NetUtils.getDefaultUrl(url);


        try {
            JSONObject objs = new JSONObject(result);
            JSONArray stations = objs.getJSONArray("station");
            for (int i = 0; i < stations.length(); i++) {
                JSONObject obj = (JSONObject) stations.get(i);
                Station model = new Station();
                model.setLat(obj.getDouble("latitude"));
                model.setLon(obj.getDouble("longitude"));
                model.setBystartdistance(obj.getDouble("bystartdistance"));
                lists.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lists;

    }

    /**
     * A null Document gives an empty list. Each "station" child of the root becomes one Station,
     * and an absent child element leaves that field at Station's default. Integer.parseInt and
     * Double.parseDouble are not guarded, so malformed numeric text throws out of this method.
     */
    private List<Station> getListByUrl(String url) {
        Log.i("url=", url);
        Document doc = NetUtils.getDefaultDocument(url);
        List<Station> lists = new ArrayList<Station>();
        if (doc != null) {
            Element element = doc.getRootElement();
            // Only direct children named "station" are selected, in document order, and that order
            // is kept in the result.
            List<Node> nodes = element.selectNodes("station");
            for (int i = 0; i < nodes.size(); i++) {
                Node ele = nodes.get(i);
                Station model = new Station();
                if (ele.selectSingleNode("name") != null) {
                    String name = ele.selectSingleNode("name").getText();
                    model.setName(name);
                }

                if (ele.selectSingleNode("id") != null) {
                    int id = Integer.parseInt(ele.selectSingleNode("id").getText());
                    model.setId(id);
                }

                if (ele.selectSingleNode("latitude") != null) {
                    String lat = ele.selectSingleNode("latitude").getText();
                    model.setLat(Double.parseDouble(lat));
                }

                if (ele.selectSingleNode("longitude") != null) {
                    String lng = ele.selectSingleNode("longitude").getText();
                    model.setLon(Double.parseDouble(lng));
                }
                if (ele.selectSingleNode("gprsid") != null) {
                    int gprsid = Integer.parseInt(ele.selectSingleNode("gprsid").getText());
                    model.setGprsid(gprsid);
                }
                if (ele.selectSingleNode("orderno") != null) {
                    int orderno = Integer.parseInt(ele.selectSingleNode("orderno").getText());
                    model.setOrderno(orderno);
                }
                if (ele.selectSingleNode("direction") != null) {
                    int direction = Integer.parseInt(ele.selectSingleNode("direction").getText());
                    model.setDirection(direction);
                }
                if (ele.selectSingleNode("bystartdistance") != null) {
                    double bystartdistance =
                            Double.parseDouble(ele.selectSingleNode("bystartdistance").getText());
                    model.setBystartdistance(bystartdistance);
                }
                lists.add(model);
            }

        }
        return lists;
    }

    public static void main(String[] args) {

    }

}
