/*
 * Hosts the call-me-link fragment, built from a layout id and a parcelable link object taken from
 * the intent. The activity closes itself when the affiliate manager does not grant the
 * call-me-link feature.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.fragments.SCCallmeLinkFragment;
import com.belmevia.sdk.pub.gui.callmelink.controller.ICallMeLinkController;

public class SCCallmeLinkFragmentActivity
extends SCControlledFragmentActivity<ICallMeLinkController> {

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The feature check runs after super.onCreate, so finish() ends an activity that has
		// already been created.
		if(!AffiliateManager.instance().ensureFeature(AppUse.USE_CALLMELINK)) {
			finish();
		}
	}
	
	@Override
	protected Fragment onCreateFragment() {
		// getExtras() must return a bundle here, and a missing layout key reads as 0.
		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		SCCallMeLink data = getIntent().getParcelableExtra(
					"sc_etxra_data_callme_link");

		return SCCallmeLinkFragment.create(layout, data);
	}
}
