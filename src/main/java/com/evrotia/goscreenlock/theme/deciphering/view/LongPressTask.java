/*
 * Delayed check that fires a long click only for the latest press, if the finger is still down and
 * hasn't moved.
 */
package com.evrotia.goscreenlock.theme.deciphering.view;

final class LongPressTask implements Runnable {
	final LongPressView view;

	LongPressTask(LongPressView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		--view.pressCount;
		if (view.pressCount <= 0 && !view.released && !view.moved) {
			view.performLongClick();
		}
	}
}
