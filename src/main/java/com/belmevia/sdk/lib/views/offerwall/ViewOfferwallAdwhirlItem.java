/*
 * LinearLayout that keeps only a weak reference to an Activity, so the item does not hold it
 * alive. It falls back to the view's own context when the reference is unset or has been
 * collected.
 */
package com.belmevia.sdk.lib.views.offerwall;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class ViewOfferwallAdwhirlItem extends LinearLayout {
	/**
	 * Starts as an empty reference, so getActivityContext works before setActivityContext is
	 * called.
	 */
	private WeakReference<Activity> _activityContext = new WeakReference<Activity>(null);
	

	public ViewOfferwallAdwhirlItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setActivityContext(Activity context) {
		_activityContext = new WeakReference<Activity>(context);
	}
	
	public Context getActivityContext() {
		Context c = _activityContext.get();
		if (c == null) {
			c = this.getContext();
		}
		return c;
	}

}
