/*
 * Shows toasts from a resource id or from text, with a given duration and gravity, either directly
 * or posted to a Handler's thread. It can also keep a toast visible longer by re-showing it from a
 * background thread.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastExtra {

	/**
	 * Re-shows the short toast every 1750 ms until the measured elapsed time exceeds timeMs. For
	 * example, timeMs 3000 shows it at about 0 and 1750 ms, then stops once about 3500 ms have
	 * passed.
	 */
	public static void showFor(final Toast toast, final long timeMs){
		toast.setDuration(Toast.LENGTH_SHORT);
		final Thread thread = new Thread(){

			long timeElapsed = 0;
			public void run(){
				try {
					while(timeElapsed <= timeMs){

						long start = System.currentTimeMillis();
						toast.show();
						sleep(1750);
						timeElapsed += (System.currentTimeMillis() - start);
					}
					return;
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();            
	   }
	
	public static void showToast(final Context context, final Handler handler, final int messageRef, final int duration, final int gravity) {
		final Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				showToast(context, messageRef, duration, gravity);				
			}
		};
		
		// Without a handler, the toast is made on the caller's thread.
		if(handler != null) {
			handler.post(runnable);
		}
		else {
			runnable.run();
		}
	}
	
	
	public static void showToast(final Context context, int messageRef, final int duration, final int gravity) {
		final String message = context.getString(messageRef);
		showToast(context, message, duration, gravity);
	}
	
	public static void showToast(final Context context, final Handler handler, final String message, final int duration, final int gravity) {
		final Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				showToast(context, message, duration, gravity);				
			}
		};
		
		if(handler != null) {
			handler.post(runnable);
		}
		else {
			runnable.run();
		}
	}
		
	public static void showToast(final Context context, final String message, final int duration, final int gravity) {		
		// Any failure while making or showing the toast is printed and otherwise ignored.
		try {
			final Toast	 toast = Toast.makeText(context, message, duration);
			toast.setGravity(gravity, 0, 0);
			toast.show();

		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
