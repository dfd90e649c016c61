/*
 * Drives the theme through one run of the host's lifecycle and saves what it draws. Settings come
 * from system properties and are packed into a Bundle. show then registers the unlock receiver,
 * puts a RootView in the activity and calls onActivity, onStart and onResume in turn. An optional
 * event goes to onMonitor, and the main looper is drained. The view is then measured, laid out and
 * drawn into a bitmap of RootView's size, written as a PNG, and torn down with onPause, onStop and
 * onDestroy.
 */
package com.evrotia.goscreenlock.theme.deciphering;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.evrotia.goscreenlock.theme.deciphering.core.ScreenConfig;
import com.evrotia.goscreenlock.theme.deciphering.view.RootView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stands in for the locker app, the host that loads this theme (another program, not part of
 * this project): it does the host's part and no more. Runs under Robolectric:
 * mvn test -Dtest=HostExample -Dcall=2 -Dsms=5 -Distime24=0 [-Devent=themepreview:1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

	/** The host's settings; keys not given take the host's plain defaults. */
	static Bundle settings(Properties options) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isdisplaydate", Boolean.parseBoolean(options.getProperty("isdisplaydate", "true")));
		// istime24 is sent as an int; a value that is not a number makes Integer.parseInt throw
		// NumberFormatException, and so do call, sms and lockbg.
		bundle.putInt("istime24", Integer.parseInt(options.getProperty("istime24", "1")));
		bundle.putString("dateformat", options.getProperty("dateformat", "default"));
		bundle.putInt("call", Integer.parseInt(options.getProperty("call", "0")));
		bundle.putInt("sms", Integer.parseInt(options.getProperty("sms", "0")));
		// false makes RootView.screenHeight the display height less the status bar, as ThemeTest
		// checks.
		bundle.putBoolean("isfullscreen", Boolean.parseBoolean(options.getProperty("isfullscreen", "true")));
		bundle.putInt("lockbg", Integer.parseInt(options.getProperty("lockbg", "0")));
		bundle.putBoolean("isquake", Boolean.parseBoolean(options.getProperty("isquake", "false")));
		return bundle;
	}

	/** Shows the theme in the activity as the host does, and unlocks when the theme asks. */
	static RootView show(final Activity activity, Bundle settings) {
		// Catches what ScreenConfig.unlock broadcasts; the type is null for a fingerprint unlock
		// and "themepreview" for a preview unlock, and finishing the activity is what ThemeTest
		// sees as isFinishing.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("unlock: " + intent.getStringExtra(ScreenConfig.EXTRA_TYPE));
				activity.finish();
			}
		}, new IntentFilter(ScreenConfig.ACTION_UNLOCK));
		// The view is the activity's content before onActivity, and onStart gets the settings
		// before onResume, which is where ThemeTest sees the fingerprint animation running.
		RootView root = new RootView(activity);
		activity.setContentView(root);
		root.onActivity(activity);
		root.onStart(settings);
		root.onResume();
		return root;
	}

	/**
	 * type names the event, such as "call", "sms", "batterylevel" or "themepreview", and param is
	 * its number.
	 */
	static Bundle event(String type, int param) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt("param", param);
		return bundle;
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RootView root = show(activity, settings(System.getProperties()));
		String event = System.getProperty("event");
		if (event != null) {
			// "themepreview:1" gives type themepreview and param 1; a value without a colon or
			// with a non-numeric param throws here.
			String[] parts = event.split(":");
			root.onMonitor(event(parts[0], Integer.parseInt(parts[1])));
		}
		// Runs work posted to the main looper, such as the clock refresh, before drawing.
		shadowOf(Looper.getMainLooper()).idle();

		// Sized from RootView rather than the display, so a non-full-screen run gives a shorter
		// image.
		Bitmap bitmap = Bitmap.createBitmap(RootView.screenWidth, RootView.screenHeight, Bitmap.Config.ARGB_8888);
		// EXACTLY specs force the root to the bitmap's size, and layout places it before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath());

		// The host's teardown order, the reverse of start and resume.
		root.onPause();
		root.onStop();
		root.onDestroy();
	}
}
