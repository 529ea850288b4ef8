package com.belmevia.sdk.pub.core;

/**
 * How a screen is started: as a plain activity, a fragment activity, a popup, or as the start
 * control decides (Auto).
 */
public enum StartType {
	Activity,
	FragmentActivity,
	Popup,
	Auto,
	FloatWindow
}
