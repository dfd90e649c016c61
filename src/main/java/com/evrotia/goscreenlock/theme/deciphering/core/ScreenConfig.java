package com.evrotia.goscreenlock.theme.deciphering.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evrotia.goscreenlock.theme.deciphering.TimeFormatter;

import java.util.Date;

/**
 * Screen size, the shared settings, and the theme's side of the unlock contract with the host.
 */
public final class ScreenConfig {
	/** Broadcast that asks the host to unlock; EXTRA_TYPE holds null or "themepreview". */
	public static final String ACTION_UNLOCK = "com.evrotia.goscreenlock.theme.deciphering.action.UNLOCK";
	public static final String EXTRA_TYPE = "type";
	private static final long QUAKE_MILLIS = 100;

	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;
	public static final ThemeSettings settings = new ThemeSettings();

	/**
	 * The display's real size, status bar included: what a full-screen lock screen covers.
	 */
	public static void initDisplay(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static void initStatusBar(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static String formatDate(String pattern, Context context) {
		return TimeFormatter.format(pattern, new Date(), context).toString();
	}

	public static void unlock(Context context, String type) {
		Intent intent = new Intent(ACTION_UNLOCK);
		intent.putExtra(EXTRA_TYPE, type);
		context.sendBroadcast(intent);
	}

	public static void afterUnlock(Context context) {
		if (settings.isQuake()) {
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(QUAKE_MILLIS);
		}
	}
}
