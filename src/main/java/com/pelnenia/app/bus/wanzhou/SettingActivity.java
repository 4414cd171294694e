/*
 * Shows three reminder settings, each as a button and a text. bindChoice shows the stored text for
 * its key, or the first choice when none is stored. A tap opens a list dialog of all choices; the
 * picked one is written to the preferences and the text at once. The preferences must be opened
 * before the three bindChoice calls, which read them.
 */
package com.pelnenia.app.bus.wanzhou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnenia.app.bus.wanzhou.util.Utils;

/**
 * The reminder settings. Each choice is stored as its text in "mobileBusSetting", where the
 * station screens read it back.
 */
public class SettingActivity extends BaseActivity {
	SharedPreferences setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTopic(R.string.setting);
		initUI();

		setting = getSharedPreferences("mobileBusSetting", MODE_PRIVATE);
		bindChoice(R.id.btn_refresh, R.id.tv_refresh, "refreshTime", Utils.aryRefreshTime);
		bindChoice(R.id.btn_remaind, R.id.tv_remaind, "remaindMethod", Utils.aryRemaind);
		bindChoice(R.id.btn_arrive, R.id.tv_arrive, "beforeStations", Utils.aryArrive);
	}

	private void bindChoice(int buttonId, int textId, final String key, final String[] choices) {
		final Button button = (Button) findViewById(buttonId);
		final TextView text = (TextView) findViewById(textId);
		text.setText(setting.getString(key, choices[0]));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(SettingActivity.this)
						.setTitle(button.getText())
						.setItems(choices, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// commit writes before the label changes, so the label shows what
								// was stored.
								setting.edit().putString(key, choices[which]).commit();
								text.setText(choices[which]);
							}
						}).show();
			}
		});
	}
}
