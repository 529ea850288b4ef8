/*
 * Builds a SimpleDateFormat from a pattern held in string resources, defaulting to the date-only
 * pattern resource.
 */
package com.belmevia.sdk.lib.util.extra;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmevia.sdk.R;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class TimeExtra {
	
	
	
	public static SimpleDateFormat getDateFormatter(Context context) {
		return getDateFormatter(context, R.string.sc_date_pattern_without_time);
	}
	
	public static SimpleDateFormat getDateFormatter(Context context, int pattern) {
		final String patterString = context.getString(pattern);
		// An empty resource string falls back to SimpleDateFormat's default pattern for the
		// locale.
		return StringExtra.isNullOrEmpty(patterString) ? new SimpleDateFormat() : new SimpleDateFormat(patterString);
	}
}
