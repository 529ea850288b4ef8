/*
 * Hosts the group detail fragment for a friend group passed as a parcelable in the intent, with a
 * layout id from the extras, and serves as its own loader handler context.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.fragments.SCGroupDetailFragment;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;

public class SCGroupDetailFragmentActivity extends SCControlledFragmentActivity<IGroupDetailController> implements ILoaderHandlerContext{
	
	@Override
	protected Fragment onCreateFragment() {
		final int layout = getIntent().getExtras().getInt("sc_extra_layout");
		SCFriendGroup data = getIntent().getParcelableExtra("sc_extra_data_group");
		// The debug log calls toXml on the group, so the group extra is required; without it,
		// creation stops here with a NullPointerException.
		Ln.d("fc_tmp", "SCGroupDetailFragmentActivity.onCreateFragment() - group: %s", data.toXml());
		
		return SCGroupDetailFragment.create(data, layout);
	}

	@Override
	public Context getLoaderContext() {
		return this;
	}

}
