/*
 * Builds the group-creation fragment from a required selection key and a layout id, both taken
 * from the intent extras.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.fragments.SCAddGroupFragment;

public class SCAddGroupFragmentActivity extends SCSelectFriendsFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		String selKey = getIntent().getExtras().getString("sc_extra_sel_key_friends");
		// Fails before any fragment exists. The layout is read only after the key check passes.
		if(selKey == null) {
			throw new IllegalArgumentException("you have to pass a 'selection key' to this fragment. Bundle key is: ExtraData.SelectContacts.EXTRA_DATA_SEL_KEY");
		}
		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		return SCAddGroupFragment.create(selKey, layout);
	}

}
