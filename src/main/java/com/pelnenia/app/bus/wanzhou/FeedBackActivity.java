/*
 * Collects feedback text and an optional email and submits them through AdviceAPI on a background
 * thread. The submit click rejects empty content, sets isSubmit and starts submitDataInThread. The
 * worker calls submitData, which checks the network, turns empty fields into null and calls
 * addAdvice with the unit code and the current account. Results reach the user through _handler:
 * MSG_SUCCESS when addAdvice returns a non-null Advice, MSG_FAULT otherwise.
 */
package com.pelnenia.app.bus.wanzhou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnenia.app.bus.wanzhou.api.AdviceAPI;
import com.pelnenia.app.bus.wanzhou.model.bus.Advice;
import com.pelnenia.app.bus.wanzhou.util.DialogUtil;
import com.pelnenia.app.bus.wanzhou.util.IConst;
import com.pelnenia.app.bus.wanzhou.util.RunningContext;
import com.pelnenia.app.bus.wanzhou.util.Utils;

public class FeedBackActivity extends BaseActivity {
	
	int MSG_SHOWPROCESS = 1;
	int MSG_HIDEPROCESS = 2;
	int MSG_NETWORKERROR = 3;
	int MSG_NOCONTENT = 4;
	int MSG_SUCCESS = 5;
	int MSG_FAULT = 6;
	
	EditText txt_content;
	EditText txt_email;
	
	LayoutInflater inflater;
	
	boolean isSubmit  = false;
	
	/**
	 * Created along with the activity, so it is bound to the main thread's looper, and the toasts
	 * and dialogs that the worker thread triggers are shown there.
	 */
	public Handler _handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == MSG_SHOWPROCESS){
				progress.dismiss();
			}
			else if(msg.what == MSG_HIDEPROCESS){
				progress.dismiss();
			}
			else if(msg.what == MSG_NETWORKERROR){
				progress.dismiss();
				DialogUtil.netSettingDialog(FeedBackActivity.this);
			}
			else if(msg.what == MSG_NOCONTENT){
				Toast.makeText(getApplicationContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == MSG_SUCCESS){
				Toast.makeText(getApplicationContext(), "谢谢您的反馈信息，我们会及时处理！", Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == MSG_FAULT){
				Toast.makeText(getApplicationContext(), "信息提交失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.feedback_page);
	    
	    setTopic(R.string.module_feedback);
	    
	    txt_content = (EditText)findViewById(R.id.txt_content);
	    txt_email = (EditText)findViewById(R.id.txt_email);
		
	    
	    Button btn_submit = (Button)findViewById(R.id.btn_submit);
	    // A click submits, and the isSubmit flag keeps later clicks from submitting again.
	    btn_submit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!isSubmit){
					
					// Only an exactly empty string is rejected; content made only of spaces passes
					// and is submitted.
					if("".equals(txt_content.getText().toString()))
					{
						_handler.sendEmptyMessage(MSG_NOCONTENT);
						return;
					}
					
					isSubmit = true;
					submitDataInThread();
				}
			}
			
		});
	    
	    initUI();
	}
	public void submitDataInThread() {
		Runnable connectNet = new Runnable(){
			@Override
			public void run() {
				Looper.prepare();
				submitData();
				// Looper.loop() blocks this thread until its looper quits, so it quits first.
				Looper.myLooper().quit();
				Looper.loop();
				// A what of 0 matches none of the codes that handleMessage checks, so this message
				// causes no visible action.
				_handler.sendEmptyMessage(0);
			}
		};
		new Thread(connectNet).start();
	}
	
	public void submitData(){
		if (Utils.getNetworkStatus(mContext)) {
			
			String message = txt_content.getText().toString();
			// Empty fields are sent as null, so addAdvice receives null rather than an empty
			// string for an omitted email.
			if(message.length() == 0){ message=null;}
			
			String email = txt_email.getText().toString();
			if(email.length() == 0){ email=null;}
			
			Advice model = AdviceAPI.getInstance().addAdvice(IConst.BASEINFO_UNITCODE,RunningContext.getInstance().getAccount(),message,email);
			
			_handler.sendEmptyMessage(MSG_HIDEPROCESS);
			
			if(model != null){
				//成功
				_handler.sendEmptyMessage(MSG_SUCCESS);
			}
			else{
				//失败
				_handler.sendEmptyMessage(MSG_FAULT);
			}
		}else{
			_handler.sendEmptyMessage(MSG_NETWORKERROR);
		}
	}
}
