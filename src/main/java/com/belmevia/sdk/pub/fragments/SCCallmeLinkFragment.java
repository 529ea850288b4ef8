/*
 * Fragment that displays a call-me link. The feature is checked through AffiliateManager twice:
 * the factory returns null when it is unavailable, and onCreate finishes the host activity. The
 * link arrives as a Parcelable argument and is passed to the controller once it exists, after
 * which the options menu is rebuilt.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.NoCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.callmelink.controller.ICallMeLinkController;
import com.belmevia.sdk.pub.gui.callmelink.controller.SCCallMeLinkController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallmeLinkFragment extends 
	SCBaseFragment<ICallMeLinkController, NoCallbacks<ICallMeLinkController>> {

	public static SCCallmeLinkFragment create(int layout, SCCallMeLink callmeLink){
		Ln.d("fc_tmp", "SCCallmeLinkFragment.create() - callmeLink: %s", callmeLink);
		// Callers must handle a null fragment when the feature is not available.
		if(!AffiliateManager.instance().ensureFeature(AppUse.USE_CALLMELINK)){
			return null;
		}
		
		Bundle args = new Bundle();
		args.putParcelable("sc_etxra_data_callme_link", callmeLink);
		args.putInt("sc_extra_layout", layout);
		SCCallmeLinkFragment f = new SCCallmeLinkFragment();
		f.setArguments(args);
		return f;
	}
	
	private SCCallMeLink _data;
	
	/**
	 * Uses the no-argument base constructor because NoCallbacks serves as the callbacks type.
	 */
	public SCCallmeLinkFragment(){
		super();
		
	}
	
	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_callmelink;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AffiliateManager.instance().ensureFeature(AppUse.USE_CALLMELINK)){
			// finish() does not stop this method, so the link is still read from the arguments
			// below.
			getActivity().finish();
		}
		_data = getArguments().getParcelable("sc_etxra_data_callme_link");
	}

	@Override
	protected ICallMeLinkController onCreateController(View v, SCViewDescription vd) {
		return new SCCallMeLinkController(v, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().callMeLink();
	}

	@Override
	protected void onControllerPostCreate(ICallMeLinkController controller) {
		super.onControllerPostCreate(controller);
		// The link is given to the controller, and the options menu is invalidated so it is
		// rebuilt with that link.
		controller.setData(_data);
		getActivity().invalidateOptionsMenu();
	}
	
	
	
}
