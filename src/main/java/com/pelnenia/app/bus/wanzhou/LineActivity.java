/*
 * Searches bus lines by the name typed in txt_bus_line and lists the matches. onCreate runs
 * bindDataInThread once at start and again on each search click. The worker thread runs bindData,
 * which needs Utils.getNetworkStatus to be true, puts the matches from LineAPI.getDetailList into
 * the list field and posts a LineAdapter to the UI thread. A network failure reaches the user
 * through _handler as MSG_NETWORKERROR, and a row click passes the row's Line to
 * ActivityManager.showStationInLine.
 */
package com.pelnenia.app.bus.wanzhou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.app.bus.wanzhou.adapter.LineAdapter;
import com.pelnenia.app.bus.wanzhou.api.LineAPI;
import com.pelnenia.app.bus.wanzhou.model.bus.Line;
import com.pelnenia.app.bus.wanzhou.util.ActivityManager;
import com.pelnenia.app.bus.wanzhou.util.DialogUtil;
import com.pelnenia.app.bus.wanzhou.util.Utils;

import java.util.List;

public class LineActivity extends BaseActivity {
	List<Line> list;
	int MSG_SHOWPROCESS = 1;
	int MSG_HIDEPROCESS = 2;
	int MSG_NETWORKERROR = 3;
	int MSG_NOCONTENT = 4;
	/**
	 * Created along with the activity, so handleMessage runs on the main thread and can show the
	 * network dialog and toasts for the worker thread.
	 */
	public Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOWPROCESS) {
				progress.dismiss();
			} else if (msg.what == MSG_HIDEPROCESS) {
				progress.dismiss();
			} else if (msg.what == MSG_NETWORKERROR) {
				progress.dismiss();
				DialogUtil.netSettingDialog(LineActivity.this);
			} else if (msg.what == MSG_NOCONTENT) {
				Toast.makeText(getApplicationContext(), "请输入查询关键字", Toast.LENGTH_SHORT).show();
			}
		}
	};
	ListView listView_line = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate=true");
		setContentView(R.layout.tab_bus_line);
		initUI();

		listView_line = (ListView) findViewById(R.id.listview_line);

		Button searchButtonLine = (Button) findViewById(R.id.search_button_line);
		// Each click on the search button starts one load.
		searchButtonLine.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				bindDataInThread();
			}

		});
		System.out.println("searchButtonLine=" + searchButtonLine);
		bindDataInThread();
	}

	@Override
	public void bindDataInThread() {
		// The progress dialog is shown on the calling thread before the worker starts, and the
		// worker dismisses it once bindData returns.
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

	public void bindData() {

		if (Utils.getNetworkStatus(mContext)) {

			String linename = ((TextView) findViewById(R.id.txt_bus_line)).getText().toString();

			// A query of only spaces, such as "  ", trims to length 0 and takes the else branch.
			if (linename.trim().length() > 0) {
				list = LineAPI.getInstance().getDetailList(linename);
				listView_line.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The cast requires each row view's tag to be the Line that the row shows.
						final Line model = (Line) view.getTag();
						ActivityManager.getInstance().showStationInLine(model, mContext);

						ImageView imgItem = (ImageView) view.findViewById(R.id.right_icon);
						imgItem.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
							}
						});
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The untrimmed query text goes to LineAdapter together with the fetched
						// list.
						listView_line.setAdapter(new LineAdapter(LineActivity.this, list, linename));
						_handler.sendEmptyMessage(MSG_HIDEPROCESS);
						progress.hide();
					}
				});
			} else {
				list = LineAPI.getInstance().getLines();

			}

		} else {

			_handler.sendEmptyMessage(MSG_NETWORKERROR);
		}
	}
}
