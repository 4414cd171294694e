/*
 * Shows the user's saved lines from a local database as a clickable list. onCreate creates the
 * FavoriteDbHelper and finds the list view, then bindDataInThread starts a worker thread that runs
 * bindData. bindData reads the cursor into Line objects in the shared list field, but only when
 * Utils.getNetworkStatus is true. The adapter is set on the UI thread, and MyAdapter reads the
 * list field and the inflater field that its constructor sets. A row click passes the row's Line
 * to ActivityManager.showStationInLine.
 */
package com.pelnenia.app.bus.wanzhou;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.app.bus.wanzhou.db.helpers.FavoriteDbHelper;
import com.pelnenia.app.bus.wanzhou.model.bus.Line;
import com.pelnenia.app.bus.wanzhou.model.bus.Station;
import com.pelnenia.app.bus.wanzhou.util.ActivityManager;
import com.pelnenia.app.bus.wanzhou.util.DialogUtil;
import com.pelnenia.app.bus.wanzhou.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity{

    /**
     * Message codes that handleMessage compares against msg.what; the worker thread sends them
     * with sendEmptyMessage.
     */
    int MSG_SHOWPROCESS = 1;
    int MSG_HIDEPROCESS = 2;
    int MSG_NETWORKERROR = 3;
    int MSG_NOCONTENT = 4;

    FavoriteDbHelper favoriteDbHelper;
    List<Line> list;
    LayoutInflater inflater;

    /**
     * Created along with the activity, so it is bound to the main thread's looper, and
     * handleMessage runs there even when the worker thread sends the message.
     */
    public Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOWPROCESS) {
                progress.dismiss();
            } else if (msg.what == MSG_HIDEPROCESS) {
                progress.dismiss();
            } else if (msg.what == MSG_NETWORKERROR) {
                progress.dismiss();
                DialogUtil.netSettingDialog(FavoriteActivity.this);
            } else if (msg.what == MSG_NOCONTENT) {
                Toast.makeText(getApplicationContext(), "暂无收藏信息", Toast.LENGTH_SHORT).show();
            }
        }
    };
    ListView listview_station = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        setTopic(R.string.module_favorite);

        initUI();

        favoriteDbHelper = new FavoriteDbHelper(FavoriteActivity.this);
        listview_station = (ListView) findViewById(R.id.listview_station);
        bindDataInThread();
    }
    /**
     * Builds one Line per cursor row and reads the columns by position: 0 id, 1 gprsid, 2 line
     * name, 3 direction, 4 and 5 the start and end station names, 6 the station name. These
     * indexes must match the column order that FavoriteDbHelper.select returns. An empty cursor
     * gives an empty list, and the cursor is closed before returning.
     */
    private List<Line> getFavoriteStationData(String keyword) {

        List<Line> list = new ArrayList<Line>();
        Cursor cu = favoriteDbHelper.select();
        while (cu.moveToNext()) {
            Line model = new Line();
            model.setId(cu.getInt(0));
            model.setGprsid(cu.getInt(1));
            model.setName(cu.getString(2));
            model.setDirection(cu.getInt(3));
            
            Station from_station = new Station();
            from_station.setName(cu.getString(4));
            model.setFrom_station (from_station);
            
            Station to_station = new Station();
            to_station.setName(cu.getString(5));
            model.setTo_station (to_station);
            
            model.setStationName(cu.getString(6));
            list.add(model);
        }
        cu.close();
        return list;
    }
    @Override
    public void bindDataInThread() {

        progress.show();
        Runnable connectNet = new Runnable() {

            @Override
            public void run() {
                bindData();
                progress.dismiss();
            }
        };
        new Thread(connectNet).start();
    }
    /**
     * Runs on the worker thread. With no favorites it sends MSG_NOCONTENT and returns without
     * setting an adapter, and with no network it sends MSG_NETWORKERROR without reading the
     * database.
     */
    public void bindData() {
        if (Utils.getNetworkStatus(mContext)) {
            list = getFavoriteStationData("");
            if (list.size() == 0) {
                _handler.sendEmptyMessage(MSG_NOCONTENT);
                return;
            } else {
                listview_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Line model = (Line) view.getTag();

                        ActivityManager.getInstance().showStationInLine(model, mContext);
                    }
                });
                // setAdapter must run on the UI thread, so it is posted here together with the
                // progress updates; the list field is already filled when MyAdapter reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listview_station.setAdapter(new MyAdapter(FavoriteActivity.this));
                        _handler.sendEmptyMessage(MSG_HIDEPROCESS);
                        progress.hide();
                    }
                });
            }
        }
        else {
            _handler.sendEmptyMessage(MSG_NETWORKERROR);
        }
    }
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
        	return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position and convertView is overwritten, so nothing
            // from a recycled row carries into this one.
            convertView = inflater.inflate(R.layout.list_item, null);

            Line model = list.get(position);
            String stationname = model.getStationName();
            // For example, name "12" and station name "Square" give the title "12 (Square)"; with
            // a null or empty name only the station name is shown. Html.fromHtml renders any
            // markup in the text.
            if (model.getName() != null && model.getName().length() > 0) {
                stationname = model.getName() + " (" + stationname + ")";
            }
            TextView item_station_name = (TextView) convertView.findViewById(R.id.title);
            item_station_name.setText(Html.fromHtml(stationname));

            ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
            imageView.setImageResource(R.drawable.bus_logo);

            TextView item_line_name = (TextView) convertView.findViewById(R.id.describe);
			// Needs both the start and end stations to be set, as getFavoriteStationData does for
			// every row.
			item_line_name.setText(model.getFrom_station().getName() + " 至 " + model.getTo_station().getName());

            // the item click listener reads the line back from the tag
            convertView.setTag(model);
            return convertView;
        }
        /**
         * Sets the activity-level inflater field that getView uses, so the adapter must exist
         * before any row is drawn.
         */
        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
    }
}
