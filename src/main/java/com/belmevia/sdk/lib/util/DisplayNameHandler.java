/*
 * Holds the display name style, read once from a preference stored as a numeric string and
 * changeable at runtime.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.DisplayNameStyle;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class DisplayNameHandler {
	private static final DisplayNameHandler __instance = new DisplayNameHandler();
	private DisplayNameStyle _style;
	
	public static final DisplayNameHandler instance() {
		return __instance;
	}
	
	/**
	 * A missing preference defaults to "0". An unparsable value or a failure to get the context is
	 * printed, and style 0 is used. setStyle changes only this in-memory value, not the stored
	 * preference.
	 */
	public DisplayNameHandler() {
		int prefValue = 0;;
		try {
			Context context = C2CallSdk.instance().getContext();
			String prefValueString = PreferenceExtra.getString(context, context.getString(R.string.key_displayNameStyle), "0");
			prefValue = Integer.parseInt(prefValueString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		_style = DisplayNameStyle.create(prefValue);
	}
	
	public DisplayNameStyle getStyle() {
		return _style;
	}
	
	public void setStyle(DisplayNameStyle style) {
		_style = style;
	}
	
	
}
