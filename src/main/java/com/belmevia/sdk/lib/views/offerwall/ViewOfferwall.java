/*
 * LinearLayout for an offerwall that can be inflated from XML, with no behavior of its own.
 */
package com.belmevia.sdk.lib.views.offerwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ViewOfferwall extends LinearLayout {


	public ViewOfferwall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
