/*
 * Lets the user type a phone number and publishes it on the shared EventBus when the OK menu item
 * is chosen. The picker tag given to create travels in the arguments, is set on the controller
 * when it is built, and is sent again with the posted event so listeners can tell which picker
 * answered. Before posting, the typed text is converted to E.164 form using the facade's default
 * country code.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.events.SCPickNumberEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.picknumber.controller.IPickNumberController;
import com.belmevia.sdk.pub.gui.picknumber.controller.SCPickNumberController;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

public class SCPickNumberFragment extends
		SCBaseFragment<IPickNumberController, SCPickNumberFragment.Callbacks> {

	// ///////////////////////////////////////////////////////////////////////////
	// Types
	// ///////////////////////////////////////////////////////////////////////////
	public interface Callbacks extends IFragmentCallbacks {

	}

	// ///////////////////////////////////////////////////////////////////////////
	// Constructor
	// ///////////////////////////////////////////////////////////////////////////
	public static SCPickNumberFragment create(int layout, String pickerTag) {
		// The layout goes under "sc_extra_layout" and the tag under "sc_extra_tag" in a fresh
		// bundle, which the Bundle overload then attaches.
		Bundle bundle = new Bundle();
		bundle.putInt("sc_extra_layout", layout);
		bundle.putString("sc_extra_tag", pickerTag);
		return create(bundle);
	}

	public static SCPickNumberFragment create(Bundle arguments) {
		// Any bundle is accepted as it is; the tag and layout come only from the keys it holds.
		SCPickNumberFragment ret = new SCPickNumberFragment();
		ret.setArguments(arguments);
		return ret;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Protected
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	protected IPickNumberController onCreateController(View root,
			SCViewDescription vd) {
		IPickNumberController controller = new SCPickNumberController(root, vd, this);
		controller.setTag(getExtraTag());
		return controller;
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.vd().pickNumber();
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_picknumber;
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.sc_menu_ok, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The OK item id is resolved by name through getId rather than compared with a generated
		// R.id constant.
		if(item.getItemId() == getId("menu_ok")) {
			// Reads the raw text from the search field of the controller's view holder, so the
			// controller and that field must already exist when the menu is used.
			String phone = getController().getViewHolder().getItemEditSearch().getText().toString();
			String number = SCCoreFacade.instance().convertToE164(phone, SCCoreFacade.instance().getDefaultCountryCode());
			// The event carries the picker tag, the same one set on the controller,
			// and null as its third argument.
			EventBus.getDefault().post(new SCPickNumberEvent(getExtraTag(), number, null));
			handled = true;			
		} else {
			handled = super.onOptionsItemSelected(item);					
		}
		
		return handled;
	}

}
