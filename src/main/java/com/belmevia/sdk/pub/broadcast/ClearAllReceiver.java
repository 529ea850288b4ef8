/*
 * Releases every SDK wake lock and re-enables the keyguard, either when called directly or when a
 * one-shot alarm set by setCancel sends a broadcast back to this receiver.
 */
package com.belmevia.sdk.pub.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmevia.sdk.lib.util.extra.KeyguardExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;

/**
 * This receiver will reset (release) some of the C2Call-SDK internal locks, if they are currently used.
 */
public class ClearAllReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		clearAll();
	}
	
	public synchronized static void clearAll(boolean reenableKeyguard){
		if(reenableKeyguard)
			KeyguardExtra.reenableKeyguard();
		WakeLockExtra.instance().releaseAll();
	}
	
	public synchronized static void clearAll(){
		clearAll(true);
	}
	
	private static PendingIntent getPendingIntent(Context context){
			Intent intent = new Intent(context, ClearAllReceiver.class);
			// The component and request code 0 are the same on each call, so the PendingIntent in
			// removeCancel matches the one that setCancel scheduled.
			return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
	
	public synchronized static void setCancel(Context context, long timeout){
		removeCancel(context);
		AlarmManager myAM = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// timeout is in milliseconds and is added to wall-clock time, so 30000 fires about 30 s
		// from now and wakes the device; the removeCancel call above leaves at most one pending
		// alarm.
		myAM.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+timeout, getPendingIntent(context));
	}
	
	public synchronized static void removeCancel(Context context){
		AlarmManager myAM = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		myAM.cancel(getPendingIntent(context));
	}

}
