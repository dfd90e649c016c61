package com.evrotia.goscreenlock.theme.deciphering;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Formats with android.text.format.DateFormat, where "k" is the hour of day 0-23.
 */
public final class TimeFormatter {

	public static StringBuilder format(String pattern, Date date, Context context) {
		return new StringBuilder(DateFormat.format(pattern, date));
	}
}
