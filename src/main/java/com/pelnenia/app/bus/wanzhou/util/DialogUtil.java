/*
 * Holds one static helper that builds and shows a two-button alert on the given activity. The
 * positive button opens the system's wireless settings; the negative button has no listener and
 * only closes the dialog.
 */
package com.pelnenia.app.bus.wanzhou.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class DialogUtil {

	/**
	 * Tells that the network can't be reached and offers the system's network settings.
	 */
	public static void netSettingDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("网络错误")
				.setMessage("无法连接网络，请检查网络设置")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
