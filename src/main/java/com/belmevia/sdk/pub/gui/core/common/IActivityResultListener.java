package com.belmevia.sdk.pub.gui.core.common;

import android.content.Intent;

public interface IActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
