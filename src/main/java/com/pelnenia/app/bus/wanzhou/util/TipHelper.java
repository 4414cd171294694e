/*
 * Holds one static helper that plays the notification sound.
 */
package com.pelnenia.app.bus.wanzhou.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

public class TipHelper {

	/**
	 * Plays the device's notification sound once.
	 */
	public static void PlaySound(Context context) {
		try {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			// The player releases itself when playback ends, so the caller keeps no reference to
			// it; if any setup step throws, the trace is printed and nothing plays.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
