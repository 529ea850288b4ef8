package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

/**
 * A controller bound to one view and its view holder, driven by the lifecycle of its host.
 */
public interface IController<T extends IViewHolder> {

	void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher);

	void onCreate(Fragment fragment, SCActivityResultDispatcher resultDispatcher);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	boolean onBackPressed();

	boolean onConfigurationChanged(Configuration newConfig);

	void reset();

	View getView();

	T getViewHolder();

	Handler getHandler();

	Activity getContext();

	Activity getContext(boolean throwIfNull);

	Fragment getFragment();

	SCActivityResultDispatcher getResultDispatcher();

	IControllerRequestListener getRequestListener();

	void setRequestListener(IControllerRequestListener listener);

	void fireEvent(SCBaseControllerEvent event);

	void showProgressDialog(boolean show);

	void startActivityForResult(Intent intent, int requestCode);
}
