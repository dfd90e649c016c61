package com.evrotia.goscreenlock.theme.deciphering.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the clock face on each minute tick, on the view's own handler.
 */
final class TimeTickReceiver extends BroadcastReceiver {

	final LockClockView lockView;

	TimeTickReceiver(LockClockView view) {
		lockView = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		lockView.handler.post(new RefreshTimeRunnable(this));
	}
}
