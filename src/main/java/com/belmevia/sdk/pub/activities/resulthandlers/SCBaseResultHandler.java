package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

/**
 * Base for handlers of activity results that may belong to an activity or to one of its fragments.
 */
public abstract class SCBaseResultHandler {

	/**
	 * The fragment's activity when a fragment is given, else the activity.
	 */
	protected Activity getContext(Activity activity, Fragment fragment) {
		if (fragment != null && fragment.getActivity() != null) {
			return fragment.getActivity();
		}
		return activity;
	}

	/**
	 * Starts through the fragment when one is given, so the result reaches the fragment's
	 * onActivityResult; otherwise through the activity. With neither nothing is started.
	 */
	protected void startActivityForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		}
		else if (activity != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
