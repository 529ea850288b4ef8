/*
 * Hosts the add-friend fragment under the controller-driven base activity and passes it the layout
 * id from the launching intent.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCAddFriendFragment;
import com.belmevia.sdk.pub.gui.addfriend.controller.IAddFriendController;

public class SCAddFriendFragmentActivity extends SCControlledFragmentActivity<IAddFriendController> implements SCAddFriendFragment.Callbacks {

	@Override
	protected Fragment onCreateFragment() {
		// getExtras() returns null for an intent with no extras, which makes this line throw. A
		// missing key gives layout 0.
		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		return SCAddFriendFragment.create(layout);
	}

}
