/*
 * Lists the feedback categories fetched for unit code "01", and on a tap opens
 * UserAppraiseOptionActivity with the category code, the unit code and the device code. onCreate
 * reads the device code, then bindDataInThread runs bindData on a worker thread, which makes the
 * fetch and hands setting the adapter to the UI thread. The MSG_ codes drive the progress dialog,
 * the network dialog and the toasts through _handler. bindData fills list, and MyAdapter reads it.
 */
package com.pelnenia.app.bus.wanzhou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenia.app.bus.wanzhou.api.UserAppraiseAPI;
import com.pelnenia.app.bus.wanzhou.model.bus.UserAppraiseType;
import com.pelnenia.app.bus.wanzhou.util.DialogUtil;
import com.pelnenia.app.bus.wanzhou.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserAppraiseActivity extends BaseActivity
{
	EditText txt_email, txt_content;
	// 消息对象，用来刷新UI
	int MSG_SHOWPROCESS = 1;
	int MSG_HIDEPROCESS = 2;
	int MSG_NETWORKERROR = 3;
	int MSG_NOCONTENT = 4;
	int MSG_SUCCESS = 5;
	int MSG_FAULT = 6;
	/**
	 * Sent to the category query and passed on to the option screen.
	 */
	String unitCode = "01";
	String deviceCode = null;

	/**
	 * Replaced by bindData's query result; MyAdapter reads it for its count and rows.
	 */
	List<UserAppraiseType> list = new ArrayList<UserAppraiseType>();
	// 提出问题类别
	ListView listView_appraise = null;

	LayoutInflater inflater;

	private String evaluateType = null;

	// UI操作的消息处理中心
	public Handler _handler = new Handler()
	{
		// Any code not listed, such as the 0 that the loader thread sends at the end, is ignored.
		public void handleMessage(Message msg)
		{
			if (msg.what == MSG_SHOWPROCESS)
			{
				progress.show();
			}
			else if (msg.what == MSG_HIDEPROCESS)
			{
				progress.dismiss();
			}
			else if (msg.what == MSG_NETWORKERROR)
			{
				progress.dismiss();

				// 网络设置对话框
				DialogUtil.netSettingDialog(UserAppraiseActivity.this);
			}
			else if (msg.what == MSG_NOCONTENT)
			{
				Toast.makeText(getApplicationContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == MSG_SUCCESS)
			{
				Toast.makeText(getApplicationContext(), "谢谢您的反馈信息，我们会及时处理！", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == MSG_FAULT)
			{
				Toast.makeText(getApplicationContext(), "信息提交失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.appraise_page);

		setTopic(R.string.module_appraise);

		initUI();

		// bindData turns an empty device code into null before passing it on.
		deviceCode = getIntent().getStringExtra("deviceCode");
		// 获取相应反馈类型

		listView_appraise = (ListView) findViewById(R.id.listview_appraise);

		// listView_appraise must be found first, because bindData attaches the listener and the
		// adapter to it.
		bindDataInThread();
	}

	public void bindDataInThread()
	{
		_handler.sendEmptyMessage(MSG_SHOWPROCESS);

		Runnable runnable = new Runnable()
		{
			public void run()
			{
				// bindData runs with a Looper prepared on this worker thread; quitting it before
				// loop() makes loop() return at once.
				Looper.prepare();
				bindData();
				Looper.myLooper().quit();
				Looper.loop();
				_handler.sendEmptyMessage(0);
			}
		};
		new Thread(runnable).start();
	}

	public void bindData()
	{
		if (Utils.getNetworkStatus(mContext))
		{
			if (deviceCode.length() == 0)
			{
				deviceCode = null;
			}
			// Blocking network query, done here on the worker thread.
			list = UserAppraiseAPI.getInstance().queryUserAppraiseType(unitCode);

			listView_appraise.setOnItemClickListener(new ListView.OnItemClickListener()
			{
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
				{
					// The row's tag is the UserAppraiseType that getView set, so the tap reads the
					// category from the tapped view.
					UserAppraiseType model = (UserAppraiseType) view.getTag();

					evaluateType = String.valueOf(model.getAppraiseCode());

					Intent intent = new Intent();
					intent.setClass(UserAppraiseActivity.this, UserAppraiseOptionActivity.class);
					intent.putExtra("appraiseType", evaluateType);
					intent.putExtra("unitCode", unitCode);
					intent.putExtra("deviceCode", deviceCode);
					startActivity(intent);
				}
			});

			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Setting the adapter on the UI thread draws the rows, and then the progress
					// dialog is hidden.
					listView_appraise.setAdapter(new MyAdapter(UserAppraiseActivity.this));

					_handler.sendEmptyMessage(MSG_HIDEPROCESS);

				}
			});

		}
		else
		{
			_handler.sendEmptyMessage(MSG_NETWORKERROR);
		}
	}

	/**
	 * Serves rows from the activity's list; the constructor sets the activity's inflater field,
	 * which getView uses.
	 */
	class MyAdapter extends BaseAdapter
	{

		public MyAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);

		}

		public int getCount()

		{
			return list.size();
		}

		public Object getItem(int position)
		{
			return list.get(position);
		}

		public long getItemId(int position)
		{
			// The position doubles as the row id.
			return position;

		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a new row on each call and tags it with its model for the click listener.
			convertView = inflater.inflate(R.layout.option_item, null);
			UserAppraiseType model = list.get(position);
			TextView txt_title = (TextView) convertView.findViewById(R.id.txtAppraiseType);
			txt_title.setText(model.getAppraiseType());
			convertView.setTag(model);
			return convertView;
		}
	}

}
