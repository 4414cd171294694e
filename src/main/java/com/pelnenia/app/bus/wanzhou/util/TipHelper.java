package com.pelnenia.app.bus.wanzhou.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

public class TipHelper {

	/**
	 * Plays the device's notification sound.
	 */
	public static void PlaySound(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
