package com.pelnenia.app.bus.wanzhou;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * What every screen shares: its context, a progress dialog, its title in the action bar and the
 * action bar's up arrow, which closes the screen.
 */
public class BaseActivity extends Activity {
	protected Context mContext;
	protected ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		progress = new ProgressDialog(this);
		progress.setTitle(getString(R.string.progress_title));
		progress.setMessage(getString(R.string.progress_message));
	}

	public void setTopic(int resId) {
		setTitle(resId);
	}

	public void setTopic(String topic) {
		setTitle(topic);
	}

	public void initUI() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads the screen's data off the UI thread; each screen that loads data gives its own.
	 */
	public void bindDataInThread() {
	}
}
