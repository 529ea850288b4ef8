package com.belmevia.sdk.pub.gui.videocall.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.custom.VideoCallFloatWindow;

/**
 * The Video Call Float View is a Window Manager based View that is NOT part
 * of an Activity.
 * 
 * Views added to the WindowManager are shown according to the "type" that has been given,
 * so this class is also responsible to toggle the visibility of the float view and
 * to remove it from the WindowManager again.
 * 
 * Holding the view in a single instance ensures to have only one view per application.
 *
 */

public class SCVideoCallFloatWindowFactory {

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance,
	 * so at most one float window is tracked.
	 */
	private static SCVideoCallFloatWindowFactory __instance = new SCVideoCallFloatWindowFactory();
	private WindowManager _windowManager;
	private VideoCallFloatWindow _floatWindow;
	private LayoutParams _windowManagerLayoutParams;

	public static SCVideoCallFloatWindowFactory instance() {
		return __instance;
	}

	private SCVideoCallFloatWindowFactory() {
	}
	
	public void createFloatWindow(final Activity activity) {
		// Inflation and addView run on the UI thread. The fields are set asynchronously, so they
		// may still be unset when this method returns.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				removeVideoCallFloatView();
				LayoutInflater in = LayoutInflater.from(activity);
				_floatWindow = (VideoCallFloatWindow) in.inflate(R.layout.sc_videocall_window, null);

				_windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				_windowManagerLayoutParams = C2CallSdk.instance().getLayoutParams();
				_windowManagerLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				// Existing flags are kept. FLAG_NOT_TOUCH_MODAL lets touches outside the float
				// window reach the windows behind it.
				_windowManagerLayoutParams.flags = _windowManagerLayoutParams.flags
						| LayoutParams.FLAG_NOT_TOUCH_MODAL;
				_windowManagerLayoutParams.gravity = Gravity.CENTER;
				_windowManagerLayoutParams.x = 0;
				_windowManagerLayoutParams.y = 0;
				// Width and height both use a third of the screen height, so the window is square:
				// a 1920 px tall screen gives 640x640.
				_windowManagerLayoutParams.width = DeviceExtra.getSrceenHight(activity)/3;
				_windowManagerLayoutParams.height = DeviceExtra.getSrceenHight(activity)/3;
				_windowManagerLayoutParams.format = PixelFormat.RGBA_8888;

				_windowManager.addView(_floatWindow, _windowManagerLayoutParams);
			}
		});
	}

	public void removeVideoCallFloatView() {
		
		// Does nothing if no window was created or it was already removed. Clearing _floatWindow
		// makes a repeated call do nothing.
		if (_windowManager != null && _floatWindow != null){
			Ln.d("fc_test", "remove view!");
		    _windowManager.removeView(_floatWindow);
			_floatWindow = null;
		}
	}
	
	public void toggleVideoCallFloatViewVisibility() {
		// Ignored while no float window exists.
		if (_floatWindow != null)
			_floatWindow.toggleVideoWindowVisibility();
	}
}
