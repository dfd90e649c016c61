/*
 * Handles taps on the theme-preview control as a two-step confirmation. The first tap arms the
 * preview and swaps the ring and dot images, and the second tap unlocks with the themepreview tag.
 */
package com.evrotia.goscreenlock.theme.deciphering.view;

import android.view.View;

import com.evrotia.goscreenlock.theme.deciphering.R;
import com.evrotia.goscreenlock.theme.deciphering.core.ScreenConfig;

final class ChrysanthemumClickListener implements View.OnClickListener
{

    final LockClockView lockClockView;

    ChrysanthemumClickListener(LockClockView view)
    {
        lockClockView = view;
    }

    @Override
    public final void onClick(View view)
    {
        // LockClockView.onResume clears this flag, so after each resume two taps are needed again.
        if(lockClockView.previewing)
        {
            ScreenConfig.unlock(lockClockView.getContext(), "themepreview");
        } else
        {
            lockClockView.previewing = true;
            lockClockView.roundImage.setImageResource(R.drawable.chrysanthemum_round_green);
            lockClockView.dotImage.setImageResource(R.drawable.chrysanthemum_dot_red);
        }
    }

}
