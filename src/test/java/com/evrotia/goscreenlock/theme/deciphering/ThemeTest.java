/*
 * Checks the theme under Robolectric by showing it the way HostExample does and then pushing
 * minute ticks, host events, clicks and touches into it. Choreographer frames are paused, so each
 * step advances the main looper through idle, which lets posted work and a frame run. Unlocks are
 * read back from the broadcasts the application has sent, and the activity finishing shows that
 * the host's receiver got them. Shown text is compared with DateFormat output, allowing for the
 * minute turning between the two.
 */
package com.evrotia.goscreenlock.theme.deciphering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.deciphering.core.ScreenConfig;
import com.evrotia.goscreenlock.theme.deciphering.view.DeviceTiming;
import com.evrotia.goscreenlock.theme.deciphering.view.LockClockView;
import com.evrotia.goscreenlock.theme.deciphering.view.RootView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
	private Activity activity;

	@Before
	public void setUp() {
		// Frames only as the clock moves: the overlay's animations restart each other endlessly.
		ShadowChoreographer.setPaused(true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private RootView show(String... options) {
		Properties properties = new Properties();
		// Options come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// options[i + 1].
		for (int i = 0; i < options.length; i += 2) {
			properties.setProperty(options[i], options[i + 1]);
		}
		// Going through HostExample.settings gives every unnamed key the host's default.
		RootView root = HostExample.show(activity, HostExample.settings(properties));
		// The first frame attaches the theme to the window.
		idle(0);
		return root;
	}

	/** Lets the time pass, and then a frame, which lifts the barrier of the view's traversal. */
	private static void idle(long millis) {
		// Advances the clock by millis plus one frame delay, so idle(0) runs pending work and one
		// frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis).plus(ShadowChoreographer.getFrameDelay()));
	}

	private List<String> unlocks() {
		List<String> types = new ArrayList<>();
		// Robolectric keeps every broadcast the application sent, in order, so the list grows with
		// each unlock and a null entry is an unlock with no type.
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if (ScreenConfig.ACTION_UNLOCK.equals(intent.getAction())) {
				types.add(intent.getStringExtra(ScreenConfig.EXTRA_TYPE));
			}
		}
		return types;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first characters of what the pattern gives now, or a minute ago should the minute have turned. */
	private static void assertNow(String pattern, int length, String shown) {
		long now = System.currentTimeMillis();
		String current = DateFormat.format(pattern, now).toString();
		String before = DateFormat.format(pattern, now - 60000).toString();
		// Math.min lets a length past the string's end compare the whole string: "EEEE" with
		// Integer.MAX_VALUE compares the full weekday, while "hh:mma" with 5 compares "09:41" and
		// drops the AM or PM.
		assertTrue(shown, shown.equals(current.substring(0, Math.min(length, current.length())))
				|| shown.equals(before.substring(0, Math.min(length, before.length()))));
	}

	private static void touch(View view, int action, float x, float y) {
		// Both times are 0 and metaState is 0; only action and position vary between calls.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void startShowsClockFaceWithHiddenOverlay() {
		RootView root = show("call", "2", "sms", "0");
		// With the default istime24 of 1, the clock shows the 24-hour form.
		assertNow("kk:mm", 5, text(root, R.id.time_tx));
		assertNow("yyyy.MM.dd", 10, text(root, R.id.date_ymd));
		assertNow("EEEE", Integer.MAX_VALUE, text(root, R.id.date_week));
		assertEquals("2", text(root, R.id.miss_call_tx));
		assertTrue(root.findViewById(R.id.miss_call_icon).isShown());
		// An sms count of 0 hides both the message text and its icon, while a call count of 2
		// shows the number and its icon.
		assertFalse(root.findViewById(R.id.miss_message_tx).isShown());
		assertFalse(root.findViewById(R.id.miss_sms_icon).isShown());
		assertNotNull(root.findViewById(R.id.scan_img));
		assertFalse(root.findViewById(R.id.scan_img).isShown());
		assertNotNull(root.getBackground());
		// Full screen is the default, so no status bar height is taken off; the next test divides
		// by the same 1280.
		assertEquals(1280, RootView.screenHeight);
	}

	@Test
	public void settingsChooseFormsScreenAndBackground() {
		RootView root = show("istime24", "0", "dateformat", "dd/MM/yy", "isfullscreen", "false", "lockbg", "1");
		assertNow("hh:mma", 5, text(root, R.id.time_tx));
		assertNow("dd/MM/yy", 8, text(root, R.id.date_ymd));
		assertTrue(ScreenConfig.statusBarHeight > 0);
		assertEquals(1280 - ScreenConfig.statusBarHeight, RootView.screenHeight);
		// heightScale is screenHeight over 1280; with a status bar of 24 pixels that is 1256 /
		// 1280 = 0.98125.
		assertEquals(RootView.screenHeight / 1280f, RootView.heightScale, 1e-6);
		assertNull(root.getBackground());

		// A second show on the same activity replaces the content view; turning off the date hides
		// the time and the date group.
		root = show("isdisplaydate", "false");
		assertFalse(root.findViewById(R.id.time_tx).isShown());
		assertFalse(root.findViewById(R.id.date_ll).isShown());
	}

	@Test
	public void timeFormsAre24And12Hour() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.set leaves seconds and milliseconds from now, which neither pattern prints.
		calendar.set(2026, Calendar.MARCH, 1, 0, 30);
		assertEquals("00:30", TimeFormatter.format(LockClockView.timeFormats[1], calendar.getTime(), activity).toString());
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 41);
		// The 12-hour form keeps the leading zero and appends the marker, so 9:41 in the morning
		// gives "09:41AM".
		assertEquals("09:41AM", TimeFormatter.format(LockClockView.timeFormats[0], calendar.getTime(), activity).toString());
	}

	@Test
	public void minuteTickRefreshesUntilStopped() {
		RootView root = show();
		TextView time = root.findViewById(R.id.time_tx);
		time.setText("");
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// TimeTickReceiver posts its refresh to the view's handler, so the text changes only once
		// the looper runs.
		idle(0);
		assertNow("kk:mm", 5, time.getText().toString());

		root.onStop();
		time.setText("");
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle(0);
		assertEquals("", time.getText().toString());
		// A second onStop followed by onDestroy must run without throwing.
		root.onStop();
		root.onDestroy();
	}

	@Test
	public void hostEventsUpdateCountsAndPreview() {
		RootView root = show("sms", "4");
		root.onMonitor(HostExample.event("call", 3));
		// The sms count of 4 from start is replaced by 0, which hides the message count.
		root.onMonitor(HostExample.event("sms", 0));
		assertEquals("3", text(root, R.id.miss_call_tx));
		assertTrue(root.findViewById(R.id.miss_call_tx).isShown());
		assertFalse(root.findViewById(R.id.miss_message_tx).isShown());
		// A battery event only has to be accepted without throwing; nothing shown is checked.
		root.onMonitor(HostExample.event("batterylevel", 50));

		root.onMonitor(HostExample.event("themepreview", 0));
		assertFalse(root.findViewById(R.id.chrysanthemum_framelayout).isShown());
		// A param of 0 hides the preview flower and 1 shows it in its starting colours, a red ring
		// and a green dot.
		root.onMonitor(HostExample.event("themepreview", 1));
		assertTrue(root.findViewById(R.id.chrysanthemum_framelayout).isShown());
		assertEquals(R.drawable.chrysanthemum_round_red, resourceOf(root, R.id.chrysanthemum_round));
		assertEquals(R.drawable.chrysanthemum_dot_green, resourceOf(root, R.id.chrysanthemum_dot));
	}

	private static int resourceOf(View root, int id) {
		// Reads the resource id a drawable was inflated from, which is how the ring and dot
		// colours are told apart.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void secondTapOnPreviewUnlocksAndResumeDisarms() {
		RootView root = show();
		root.onMonitor(HostExample.event("themepreview", 1));
		View flower = root.findViewById(R.id.chrysanthemum_framelayout);
		flower.performClick();
		// One tap swaps the colours to a green ring and a red dot and does not unlock.
		assertEquals(R.drawable.chrysanthemum_round_green, resourceOf(root, R.id.chrysanthemum_round));
		assertEquals(R.drawable.chrysanthemum_dot_red, resourceOf(root, R.id.chrysanthemum_dot));
		// onResume puts the red ring back, so the next tap again only swaps the colours and no
		// unlock is sent.
		root.onResume();
		assertEquals(R.drawable.chrysanthemum_round_red, resourceOf(root, R.id.chrysanthemum_round));
		flower.performClick();
		idle(0);
		assertTrue(unlocks().isEmpty());

		flower.performClick();
		idle(0);
		// A second tap in a row sends one unlock of type "themepreview", and the host's receiver
		// finishes the activity.
		assertEquals(1, unlocks().size());
		assertEquals("themepreview", unlocks().get(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumeAndPauseReachTheFingerprintFlash() {
		RootView root = show();
		View finger = root.findViewById(R.id.finger_flash);
		assertNotNull(finger.getAnimation());
		root.onPause();
		// onPause removes the fingerprint's animation and onResume starts it again.
		assertNull(finger.getAnimation());
		root.onResume();
		assertNotNull(finger.getAnimation());
	}

	@Test
	public void fingerprintHeldStillUnlocksAndQuakes() {
		RootView root = show("isquake", "true");
		View finger = root.findViewById(R.id.finger_flash);
		touch(finger, MotionEvent.ACTION_DOWN, 10, 10);
		// Pressing the fingerprint hides it and shows the scan image, while the info group stays
		// on this full-size screen.
		assertTrue(root.findViewById(R.id.scan_img).isShown());
		assertFalse(finger.isShown());
		assertTrue(root.findViewById(R.id.info_ll).isShown());
		// Holding still for DeviceTiming.BASE_DURATION sends one unlock with a null type; with
		// isquake on, the vibrator records a nonzero duration.
		idle(DeviceTiming.BASE_DURATION);
		assertEquals(1, unlocks().size());
		assertNull(unlocks().get(0));
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds() > 0);
	}

	@Test
	public void fingerprintReleasedCancelledOrMovedDoesNotUnlock() {
		RootView root = show();
		View finger = root.findViewById(R.id.finger_flash);
		touch(finger, MotionEvent.ACTION_DOWN, 10, 10);
		idle(DeviceTiming.BASE_DURATION / 2);
		// Lifting at half the duration restores the fingerprint, hides the scan and sends nothing,
		// even after a further full duration.
		touch(finger, MotionEvent.ACTION_UP, 10, 10);
		assertFalse(root.findViewById(R.id.scan_img).isShown());
		assertTrue(finger.isShown());
		idle(DeviceTiming.BASE_DURATION);
		assertTrue(unlocks().isEmpty());

		touch(finger, MotionEvent.ACTION_DOWN, 10, 10);
		// A cancel straight after the press resets the view in the same way.
		touch(finger, MotionEvent.ACTION_CANCEL, 10, 10);
		assertFalse(root.findViewById(R.id.scan_img).isShown());
		assertTrue(finger.isShown());
		idle(DeviceTiming.BASE_DURATION);
		assertTrue(unlocks().isEmpty());

		touch(finger, MotionEvent.ACTION_DOWN, 10, 10);
		// A move of 30 by 51 pixels with no up ends the hold, and no unlock follows.
		touch(finger, MotionEvent.ACTION_MOVE, 40, 61);
		idle(DeviceTiming.BASE_DURATION);
		assertTrue(unlocks().isEmpty());
	}

	@Test
	public void fingerprintWithoutQuakeUnlocksSilently() {
		RootView root = show();
		touch(root.findViewById(R.id.finger_flash), MotionEvent.ACTION_DOWN, 10, 10);
		idle(DeviceTiming.BASE_DURATION);
		assertEquals(1, unlocks().size());
		// isquake is off by default, so the unlock happens with no vibration.
		assertEquals(0, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	@Config(qualifiers = "w320dp-h400dp-mdpi")
	public void shortScreenHidesInfoWhileScanningAndCodeLines() {
		RootView root = show();
		assertFalse(root.findViewById(R.id.code_line_top).isShown());
		View finger = root.findViewById(R.id.finger_flash);
		touch(finger, MotionEvent.ACTION_DOWN, 10, 10);
		assertFalse(root.findViewById(R.id.info_ll).isShown());
		touch(finger, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(root.findViewById(R.id.info_ll).isShown());
	}
}
