/*
 * Shows three appraisal buttons, and a click on one posts that button's code ("01", "02" or "03")
 * for the unit and device given in the starting intent. onCreate reads the appraisal type, unit
 * code and device code from intent extras into fields that the worker thread reads later. Each
 * submission runs on a new thread, which checks the network, calls the appraisal API and reports
 * the outcome by sending message codes to _handler. The handler turns those codes into closing the
 * progress dialog, a network settings dialog, an error toast or a thank-you dialog that leads back
 * to the main screen.
 */
package com.pelnenia.app.bus.wanzhou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelnenia.app.bus.wanzhou.api.UserAppraiseAPI;
import com.pelnenia.app.bus.wanzhou.model.bus.UserAppraise;
import com.pelnenia.app.bus.wanzhou.util.DialogUtil;
import com.pelnenia.app.bus.wanzhou.util.RunningContext;
import com.pelnenia.app.bus.wanzhou.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//用户评价
public class UserAppraiseOptionActivity extends BaseActivity {

	LayoutInflater inflater;

	/**
	 * Message codes that submitData sends and _handler matches against msg.what in turn, so each
	 * code must stay distinct.
	 */
	int MSG_SHOWPROCESS = 1;
	int MSG_HIDEPROCESS = 2;
	int MSG_NETWORKERROR = 3;
	int MSG_NOCONTENT = 4;
	int MSG_SUCCESS = 5;
	int MSG_FAULT = 6;

	/**
	 * Filled from the starting intent in onCreate and read by submitData on the worker thread, so
	 * onCreate must have run before any submission.
	 */
	String unitCode = null;
	String appraiseType = null;
	String appraiseValue = null;
	String deviceCode = null;

	/**
	 * There is one flag per button, so each button submits at most once, but pressing a different
	 * button still sends another appraisal with its own value.
	 */
	boolean btnAppraise01_touched = false;
	boolean btnAppraise02_touched = false;
	boolean btnAppraise03_touched = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise_option_page);
		setTopic(R.string.module_appraise);
		initUI();

		Intent intent = getIntent();
		appraiseType = intent.getStringExtra("appraiseType");
		unitCode = intent.getStringExtra("unitCode");
		deviceCode = intent.getStringExtra("deviceCode");

		Button btnAppraise01 = (Button) findViewById(R.id.btnAppraise01);
		btnAppraise01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag stops later clicks from submitting again.
				if (btnAppraise01_touched == false) {
					appraiseValue = "01";
					btnAppraise01_touched = true;
					submitDataInThread(appraiseValue);
				}
			}
		});

		Button btnAppraise02 = (Button) findViewById(R.id.btnAppraise02);
		btnAppraise02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (btnAppraise02_touched == false) {
					appraiseValue = "02";
					btnAppraise02_touched = true;
					submitDataInThread(appraiseValue);
				}
			}
		});

		Button btnAppraise03 = (Button) findViewById(R.id.btnAppraise03);
		btnAppraise03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (btnAppraise03_touched == false) {
					appraiseValue = "03";
					btnAppraise03_touched = true;
					submitDataInThread(appraiseValue);
				}
			}
		});

	}

	/**
	 * Each call starts a new thread, so two buttons pressed quickly give two requests running side
	 * by side. The parameter, not the appraiseValue field, carries the value into the thread.
	 */
	public void submitDataInThread(final String appraiseValue) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Looper.prepare gives this worker thread its own looper. Looper.loop then runs it
				// and returns only once that looper quits, so it quits first.
				Looper.prepare();
				submitData(appraiseValue);
				Looper.myLooper().quit();
				Looper.loop();
				_handler.sendEmptyMessage(0);
			}
		};
		new Thread(runnable).start();
	}

	/** Sends the value the button set when it was clicked, whatever button is clicked since. */
	public void submitData(String appraiseValue) {
		// 检查网络
		if (Utils.getNetworkStatus(mContext)) {

			// An empty string reaches the API as null; the buttons here always pass a
			// two-character code, so only other callers can hit this case.
			if (appraiseValue.length() == 0) {
				appraiseValue = null;
			}

			try {
				// Only the appraisal type is URL-encoded as UTF-8; the other arguments go to the
				// API as they are.
				String evaluateTypeEncoding = URLEncoder.encode(appraiseType,
						"utf-8");

				UserAppraise retVal = UserAppraiseAPI.getInstance()
						.addUserAppraise(unitCode,
								RunningContext.getInstance().getAccount(),
								evaluateTypeEncoding, appraiseValue,
								deviceCode, 0.00, 0.00);

				// The hide message is queued before the result message and the handler processes
				// them in that order, so the progress dialog closes before the toast or dialog
				// appears.
				_handler.sendEmptyMessage(MSG_HIDEPROCESS);

				// A null result from the API counts as a failed submission.
				if (retVal != null) {
					_handler.sendEmptyMessage(MSG_SUCCESS);
				} else {
					_handler.sendEmptyMessage(MSG_FAULT);
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			_handler.sendEmptyMessage(MSG_NETWORKERROR);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity,
	 * which is the main thread. handleMessage therefore runs there and may touch views, even
	 * though the messages come from worker threads.
	 */
	public Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOWPROCESS) {
				progress.dismiss();
			} else if (msg.what == MSG_HIDEPROCESS) {
				progress.dismiss();
			} else if (msg.what == MSG_NETWORKERROR) {
				progress.dismiss();
				DialogUtil.netSettingDialog(UserAppraiseOptionActivity.this);
			} else if (msg.what == MSG_NOCONTENT) {
				Toast.makeText(getApplicationContext(), "请输入反馈内容",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == MSG_SUCCESS) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UserAppraiseOptionActivity.this);
				builder.setTitle(R.string.title_main);
				builder.setMessage("谢谢您的反馈信息，我们会及时处理！");
				builder.setIcon(R.drawable.logo);
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								Intent intent = new Intent();
								intent.setClass(
										UserAppraiseOptionActivity.this,
										MainActivity.class);
								// REORDER_TO_FRONT brings an existing MainActivity instance in
								// this task to the front instead of starting a new one.
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);

							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else if (msg.what == MSG_FAULT) {
				Toast.makeText(getApplicationContext(), "信息提交失败！",
						Toast.LENGTH_SHORT).show();
			}

		}
	};
}
