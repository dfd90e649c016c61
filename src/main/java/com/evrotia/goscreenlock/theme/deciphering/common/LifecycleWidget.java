package com.evrotia.goscreenlock.theme.deciphering.common;

import android.os.Bundle;

/**
 * A child of RootView that follows the host's lock screen lifecycle and events.
 */
public interface LifecycleWidget {

	void onStart(Bundle bundle);

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onMonitor(Bundle bundle);
}
