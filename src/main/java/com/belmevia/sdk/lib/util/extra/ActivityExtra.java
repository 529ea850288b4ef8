package com.belmevia.sdk.lib.util.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;

import java.net.URL;

public class ActivityExtra {

	public static void startActivity(Context context, Class<? extends Activity> activityClass) {
		startActivity(context, activityClass, false, null);
	}

	/**
	 * Starts the activity; from a context that is not an activity it gets a new task. With
	 * clearTop, a running instance of it is brought to the front instead. The starter is only
	 * logged.
	 */
	public static void startActivity(Context context, Class<? extends Activity> activityClass, boolean clearTop, Object starter) {
		Ln.d("fc_tmp", "ActivityExtra.startActivity() - %s, starter: %s", activityClass, starter);
		Intent intent = new Intent(context, activityClass);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (clearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		context.startActivity(intent);
	}

	/** Opens the URL in the browser (or whatever handles it). */
	public static void openUrl(Context context, URL url) {
		if (url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
