/*
 * Refreshes the lock clock's time, date and weekday text through the view that the receiver holds.
 */
package com.evrotia.goscreenlock.theme.deciphering.view;

final class RefreshTimeRunnable implements Runnable
{

    final TimeTickReceiver receiver;

    RefreshTimeRunnable(TimeTickReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void run()
    {
        receiver.lockView.updateDateTime();
    }
}
