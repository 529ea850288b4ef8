/*
 * Fragment for the add-friend screen. Its factory stores the layout id in the arguments. The
 * overridden hooks supply a default layout, the SDK's add-friend view description and an
 * SCAddFriendController built for the view.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.addfriend.controller.IAddFriendController;
import com.belmevia.sdk.pub.gui.addfriend.controller.SCAddFriendController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAddFriendFragment extends SCBaseFragment<IAddFriendController, SCAddFriendFragment.Callbacks> {

	/**
	 * The layout id goes under "sc_extra_layout", the same key the other fragments' factories use.
	 */
	public static SCAddFriendFragment create(int layout){
		Bundle args = new Bundle();
		args.putInt("sc_extra_layout", layout);
		SCAddFriendFragment f = new SCAddFriendFragment();
		f.setArguments(args);
		return f;
	}
	
	/**
	 * No callbacks beyond IFragmentCallbacks; the class is passed to the base constructor.
	 */
	public interface Callbacks extends IFragmentCallbacks{
		
	}

	public SCAddFriendFragment() {
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_addfriend;
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().addFriend();
	}

	@Override
	protected IAddFriendController onCreateController(View v, SCViewDescription vd) {
		return new SCAddFriendController(v, vd);
	}

}
