/*
 * Caches the screen's pixel metrics from the first context given, and reports width, height and
 * density to layout code.
 */
package com.pelnenia.app.bus.wanzhou.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class GetDisplayMetrics {
	
	private Context mContext;
	private static GetDisplayMetrics instance;
	private DisplayMetrics displayMetrics;
	private float scale;
	
	public GetDisplayMetrics(Context context){
		displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The metrics kept come from the context's resources and replace the object filled on the
		// line above.
		displayMetrics = context.getResources().getDisplayMetrics();
		mContext = context;
	}

	public static GetDisplayMetrics getInstance(Context context){
		
		// Once created, later contexts are ignored, so the first caller's metrics are kept for the
		// life of the process.
		if (instance == null) {
			instance = new GetDisplayMetrics(context);
		}
		return instance;
	}
	
	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}
	
	public int getHeight(){
		return displayMetrics.heightPixels;
	}
	
	public float getScale(){
		// Density is read fresh on each call. At 1.5, one dp is 1.5 pixels.
		scale = mContext.getResources().getDisplayMetrics().density;
		Utils.printDebugInfo("scale="+scale);
		return scale;
	}
	
	public int getWidth(){
		return displayMetrics.widthPixels;
	}
}
