/*
 * Hosts the call-forward fragment, created from the layout id and a call-forward parcelable read
 * from the intent extras. The extras bundle must exist, and a missing forward entry passes null to
 * the factory.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.fragments.SCForwardFragment;
import com.belmevia.sdk.pub.gui.forward.controller.IForwardController;

public class SCForwardFragmentActivity
extends SCControlledFragmentActivity<IForwardController> 
implements SCForwardFragment.Callbacks 
{
		
	@Override
	protected Fragment onCreateFragment() {
		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		SCCallForward data = (SCCallForward) getIntent().getExtras()
				.getParcelable("sc_extra_data_forward");

		return SCForwardFragment.create(layout, data);
	}

}
