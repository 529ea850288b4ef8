package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.fragments.SCNewMessageFragment;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;

/**
 * Message input for the contact or friend in sc_extra_contact.
 */
public class SCNewMessageActivity extends SCControlledFragmentActivity<INewMessageController> implements SCNewMessageFragment.Callbacks {

	@Override
	protected Fragment onCreateFragment() {
		int layout = getIntent().getIntExtra("sc_extra_layout", 0);
		SCFriendData contact = (SCFriendData) getIntent().getSerializableExtra("sc_extra_contact");
		return SCNewMessageFragment.create(contact, layout);
	}

}
