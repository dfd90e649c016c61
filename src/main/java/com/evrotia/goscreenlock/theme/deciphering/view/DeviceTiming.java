/*
 * Fixes the base duration in milliseconds once, at class load: 600 on the two named boards, 1200
 * elsewhere.
 */
package com.evrotia.goscreenlock.theme.deciphering.view;

import android.os.Build;

/**
 * 动画时长
 * 
 */
public final class DeviceTiming {

	public static final int BASE_DURATION;
	static {
		// 指定主板使用较短的时长
		if ("jordan".equalsIgnoreCase(Build.BOARD)
				|| "jordan_plus".equalsIgnoreCase(Build.BOARD)) {
			BASE_DURATION = 600;
		} else {
			BASE_DURATION = 1200;
		}
	}
}
