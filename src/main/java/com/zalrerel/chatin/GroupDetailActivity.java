/*
 * Group detail screen on the SDK base activity, adding an action-bar home button that closes it.
 * On every resume it stores the hosted fragment's root view.
 */
package com.zalrerel.chatin;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.sdk.pub.activities.SCGroupDetailFragmentActivity;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.fragments.SCGroupDetailFragment;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailController;

public class GroupDetailActivity extends SCGroupDetailFragmentActivity {

	View root;
	SCGroupDetailController detailController;
	SCFriendGroup scFriendGroup;
	SCGroupDetailFragment scGroupDetailFragment;
	int layout;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		getActionBar().setHomeButtonEnabled(true);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		// The cast assumes getFragment returns an SCBaseFragment; the lookup runs in onResume, so
		// the stored view is refreshed each time the screen returns.
		root = ((SCBaseFragment) getFragment()).getView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandle = false;
		// Home finishes the screen; every other item goes to the base class.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			isHandle = true;
			break;
		default:
			isHandle = super.onOptionsItemSelected(item);
		}
		return isHandle;
	}

}
