/*
 * Variant of the select-contacts activity that shows the invite fragment, created from a required
 * selection key and a layout id.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.fragments.SCContactInviteFragment;

public class SCContactInviteFragmentActivity extends
		SCSelectContactsFragmentActivity {
	@Override
	protected Fragment onCreateFragment() {
		String selKey = getIntent().getExtras().getString(
				"sc_extra_sel_key_contacts");
		// Without the selection key, fragment creation fails with an IllegalArgumentException.
		if (selKey == null) {
			throw new IllegalArgumentException(
					"you have to pass a 'selection key' to this fragment. "
							+ "Bundle key is: ExtraData.SelectContacts.EXTRA_DATA_SEL_KEY");
		}
		final int layout = getIntent().getExtras().getInt(
				"sc_extra_layout");

		return SCContactInviteFragment.create(selKey, layout);
	}
}
