package com.belmevia.sdk.pub.util;

import android.app.Activity;
import android.content.Context;

import com.belmevia.lib.androidlog.Ln;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of activity windows that are open for view inspection (enabled by the resource
 * sc_enable_viewserver). There is no socket server behind it.
 */
public class ViewServer {

	private static ViewServer __instance;

	private final List<Activity> _windows = new ArrayList<Activity>();

	public static synchronized ViewServer get(Context context) {
		if (__instance == null) {
			__instance = new ViewServer();
		}
		return __instance;
	}

	public synchronized void addWindow(Activity activity) {
		if (!_windows.contains(activity)) {
			_windows.add(activity);
		}
		Ln.d("fc_tmp", "ViewServer.addWindow() - %s", activity);
	}

	public synchronized void removeWindow(Activity activity) {
		_windows.remove(activity);
	}
}
