/*
 * Root of the lock-screen theme, driven by its host through the lifecycle methods. The
 * constructors record the display size in ScreenConfig. onStart copies settings from the bundle
 * into ScreenConfig.settings, derives the static screen metrics, adds the clock view and the
 * hidden fingerprint-analysis view, then forwards onStart to the children. The static fields are
 * shared with other views, and AnalysisAnimationView reads them in its constructor. onMonitor and
 * the other lifecycle calls forward to each child that implements LifecycleWidget.
 */
package com.evrotia.goscreenlock.theme.deciphering.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.deciphering.R;
import com.evrotia.goscreenlock.theme.deciphering.common.LifecycleWidget;
import com.evrotia.goscreenlock.theme.deciphering.core.ScreenConfig;

/**
 * 锁屏主题的根view
 */

public class RootView extends FrameLayout {

	AnalysisAnimationView analysisView;//带指纹识别的布局
	private LockClockView clockView;//开锁的布局
	Activity activity;
	boolean scanning = false;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Height over width of the usable area, set in onStart; AnalysisAnimationView uses it to
	 * decide whether to hide its top images.
	 */
	public static float aspectRatio = 1.0f; // 高宽比
	/**
	 * 图片按照720*1280来设计，这里算出缩放比例，通知animation的缩放
	 */
	public static float widthScale = 1.0f;
	public static float heightScale = 1.0f;

	public RootView(Context context) {
		super(context);
		initScreenMetrics(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenMetrics(context);
	}

	/**
	 * Runs from each constructor, before onStart reads ScreenConfig's width and height.
	 */
	private static void initScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenConfig.screenWidth = dm.widthPixels;
		ScreenConfig.screenHeight = dm.heightPixels;
		ScreenConfig.initDisplay(context);
		ScreenConfig.initStatusBar(context);
	}

	/**
	 * 停止扫描时隐藏指纹扫描的布局
	 */
	public void stopScan() {
		// Needs onStart to have run with a non-null bundle, since analysisView is created there.
		analysisView.setVisibility(View.GONE);
	}

	/**
	 * 开始扫描时显示指纹扫描的布局
	 */
	public void startScan() {
		// Making the view visible restarts all of its animations.
		analysisView.setVisibility(View.VISIBLE);
	}

	/**
	 * A non-null bundle must carry a "type" string. Known types update one setting from "param";
	 * every type, known or not, is then forwarded to the LifecycleWidget children.
	 */
	public void onMonitor(Bundle bundle) {
		if (bundle != null) {
			String type = bundle.getString("type");
			if (type.equals("call")) {
				int count = bundle.getInt("param");
				ScreenConfig.settings.setCallCount(count);
			} else if (type.equals("sms")) {
				int count = bundle.getInt("param");
				ScreenConfig.settings.setSmsCount(count);
			} else if (type.equals("batterystate")) {
				int state = bundle.getInt("param");
				ScreenConfig.settings.setBatteryState(state);
			} else if (type.equals("batterylevel")) {
				int level = bundle.getInt("param");
				ScreenConfig.settings.setBatteryLevel(level);
			}
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child instanceof LifecycleWidget) {
					LifecycleWidget widget = (LifecycleWidget) child;
					widget.onMonitor(bundle);
				}
			}
		}
	}

	/**
	 * With a null bundle only the visibility changes; no settings are read and no children are
	 * created.
	 */
	public void onStart(Bundle bundle) {
		this.setVisibility(View.VISIBLE);
		if (bundle != null) {
			ScreenConfig.settings.setDisplayDate(bundle.getBoolean("isdisplaydate"));
			ScreenConfig.settings.setDateFormat(bundle.getString("dateformat"));
			ScreenConfig.settings.setLockSound(bundle.getBoolean("islocksound"));
			ScreenConfig.settings.setUnlockSound(bundle.getBoolean("isunlocksound"));
			ScreenConfig.settings.setName(bundle.getString("name"));
			ScreenConfig.settings.setQuake(bundle.getBoolean("isquake"));
			ScreenConfig.settings.setTime24(bundle.getInt("istime24"));
			ScreenConfig.settings.setCallCount(bundle.getInt("call"));
			ScreenConfig.settings.setSmsCount(bundle.getInt("sms"));
			ScreenConfig.settings.setBatteryState(bundle.getInt("batterystate"));
			ScreenConfig.settings.setBatteryLevel(bundle.getInt("batterylevel"));
			ScreenConfig.settings.setLockBg(bundle.getInt("lockbg"));
			ScreenConfig.settings.setFullScreen(bundle.getBoolean("isfullscreen"));
			// musicmode defaults to 1 when missing; other missing keys get Bundle's defaults of
			// false, 0 or null.
			ScreenConfig.settings.setMusicMode(bundle.getInt("musicmode", 1));
			
			// Without full screen, the status bar height is subtracted. Example: 720x1280 with a
			// 50 px bar gives 720x1230, so aspectRatio is 1.708, widthScale 1.0 and heightScale
			// 0.961.
			if (ScreenConfig.settings.isFullScreen()) {
				screenWidth = ScreenConfig.screenWidth;
				screenHeight = ScreenConfig.screenHeight;
			} else {
				screenWidth = ScreenConfig.screenWidth;
				screenHeight = ScreenConfig.screenHeight - ScreenConfig.statusBarHeight;
			}
			// These must be set before AnalysisAnimationView is built below, since its constructor
			// reads them.
			aspectRatio = (float) screenHeight / (float) screenWidth;
			widthScale = (float) screenWidth / 720.0f;
			heightScale = (float) screenHeight / 1280.0f;

			Context context = getContext();
			//加载手势识别的布局
			clockView = new LockClockView(context);
			clockView.setRootView(this);
			LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout1.gravity = Gravity.LEFT | Gravity.TOP;
			clockView.setLayoutParams(layout1);
			addView(clockView);
			//加载有指纹识别的布局
			analysisView = new AnalysisAnimationView(context);
			LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout2.gravity = Gravity.LEFT | Gravity.TOP;
			analysisView.setLayoutParams(layout2);
			// Added after clockView, so the fingerprint layout is drawn above it when shown.
			addView(analysisView);
			// The analysis view starts hidden and appears only when startScan is called.
			analysisView.setVisibility(View.GONE);
			// A lockbg of 0 uses the theme's own background; any other value leaves the background
			// unset here.
			if (ScreenConfig.settings.getLockBg() == 0) {
				setBackgroundResource(R.drawable.bg);
			}
			// Runs after both views are added, so each child that implements LifecycleWidget gets
			// onStart with the same bundle.
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child instanceof LifecycleWidget) {
					LifecycleWidget widget = (LifecycleWidget) child;
					widget.onStart(bundle);
				}
			}
		}
	}

	/**
	 * Forwards in child order to children that implement LifecycleWidget; onPause and onStop do
	 * the same.
	 */
	public void onResume() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleWidget) {
				LifecycleWidget widget = (LifecycleWidget) child;
				widget.onResume();
			}
		}
	}

	public void onPause() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleWidget) {
				LifecycleWidget widget = (LifecycleWidget) child;
				widget.onPause();
			}
		}
	}

	public void onStop() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleWidget) {
				LifecycleWidget widget = (LifecycleWidget) child;
				widget.onStop();
			}
		}
	}

	/**
	 * Children get onPause and then onDestroy; onStop is not sent from here. The activity
	 * reference is dropped before the children are told.
	 */
	public void onDestroy() {
		onPause();
		activity = null;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleWidget) {
				LifecycleWidget widget = (LifecycleWidget) child;
				widget.onDestroy();
			}
		}
	}

	/**
	 * Kept until onDestroy clears it.
	 */
	public void onActivity(Activity activity) {
		this.activity = activity;
	}
}
