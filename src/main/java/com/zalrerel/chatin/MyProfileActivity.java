/*
 * Profile-editing screen on the SDK base activity, with an action-bar home button that closes it.
 * Each resume stores the hosted fragment's root view in root.
 */
package com.zalrerel.chatin;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.sdk.pub.activities.SCProfileFragmentActivity;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileController;

public class MyProfileActivity extends SCProfileFragmentActivity {

	private SCProfileController controller;
	private View root;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		updateActionBar();
	}

	private void updateActionBar() {
		ActionBar actionBar = getActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		// The cast requires getFragment to return an SCBaseFragment; running it on each resume
		// picks up the current view.
		root = ((SCBaseFragment) getFragment()).getView();
	}

	/**
	 * Handles only home, by finishing; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			isHandled = true;
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
		}
		return isHandled;
	}
	
}
