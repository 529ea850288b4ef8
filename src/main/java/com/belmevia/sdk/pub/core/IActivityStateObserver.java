package com.belmevia.sdk.pub.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * Told of the life cycle of the SDK's activities.
 */
public interface IActivityStateObserver {
	void onCreate(Activity activity, Bundle savedInstanceState);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);
}
