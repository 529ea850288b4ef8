package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCSelectFriendsFragment;
import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsController;

/**
 * The fragment puts the selection into the activity result; the controller's Finish event closes
 * the activity.
 */
public class SCSelectFriendsFragmentActivity extends SCControlledFragmentActivity<ISelectFriendsController> implements SCSelectFriendsFragment.Callbacks {

	@Override
	protected Fragment onCreateFragment() {
		String selKey = getIntent().getExtras().getString("sc_extra_sel_key_friends");
		if (selKey == null) {
			throw new IllegalArgumentException("you have to pass a 'selection key' to this fragment. Bundle key is: ExtraData.SelectFriends.EXTRA_DATA_SEL_KEY");
		}
		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		return SCSelectFriendsFragment.create(selKey, layout);
	}

}
