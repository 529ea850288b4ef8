package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Opens the group detail screen as a popup for one group.
 */
public class GroupDetailFactory extends SCBaseFactory<IGroupDetailController> {
	private final SCFriendGroup _data;

	public GroupDetailFactory(SCFriendGroup data) {
		// No result dispatcher: a popup has no fragment to receive activity results.
		super(new SCBaseControllerFactory<IGroupDetailController>(null) {
			@Override
			public IGroupDetailController onCreateController(View v, SCViewDescription vd) {
				return new SCGroupDetailController(v, vd);
			}
		});
		_data = data;
	}

	@Override
	protected void onInitController(IGroupDetailController controller) {
		if (_data != null) {
			controller.setData(_data);
		}
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().groupDetail();
	}
}
