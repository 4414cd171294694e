/*
 * Holds what a paged screen shares: the list of page views, the adapter and pager that show them,
 * the index of the current page and the activity as a context. Subclasses fill these fields. The
 * handler is built with the activity, so its messages run on the thread that created the activity.
 */
package com.pelnenia.app.bus.wanzhou;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelnenia.app.bus.wanzhou.adapter.MyPageAdapter;
import com.pelnenia.app.bus.wanzhou.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of pages that swipe sideways. Its worker threads post MSG_UPDATEUI, which runs
 * updateUI on the UI thread, or MSG_NETWORKERROR.
 */
public class BasePageActivity extends BaseActivity {
	protected static final int MSG_UPDATEUI = 1;
	protected static final int MSG_NETWORKERROR = 2;

	protected List<View> viewLists = new ArrayList<View>();
	protected MyPageAdapter myPageAdapter;
	protected ViewPager viewPager;
	protected int currentItem = 0;
	protected Context context;

	/**
	 * Any other value of what is ignored.
	 */
	public Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATEUI) {
				updateUI();
			} else if (msg.what == MSG_NETWORKERROR) {
				DialogUtil.netSettingDialog(BasePageActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * Does nothing here; a subclass overrides it to redraw its pages.
	 */
	protected void updateUI() {
	}
}
