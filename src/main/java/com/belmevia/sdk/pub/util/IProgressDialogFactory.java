package com.belmevia.sdk.pub.util;

import android.app.Activity;
import android.app.ProgressDialog;

public interface IProgressDialogFactory {
	ProgressDialog createProgressDialog(Activity activity);
}
