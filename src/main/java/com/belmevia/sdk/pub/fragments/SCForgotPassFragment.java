/*
 * Hosts the forgot-password screen: the fragment supplies its layout, a view description and an
 * SCForgotPassController, and links the controller to an options menu with a single submit item.
 * The controller's isInputValid decides whether that item is enabled. When the controller reports
 * InputValidityChanged, the fragment invalidates the activity's options menu, so
 * onCreateOptionsMenu runs again and re-reads validity. Choosing the item calls the controller's
 * submit, while every other menu item and controller event goes to the base class.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.IForgotPassController;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.SCForgotPassController;

public class SCForgotPassFragment extends SCBaseFragment<IForgotPassController, SCForgotPassFragment.Callbacks>{

	public static interface Callbacks extends IFragmentCallbacks{

	}

	/**
	 * Stores the layout id under sc_extra_layout, writing the key even when layout is 0.
	 */
	public static SCForgotPassFragment create(int layout){
		Bundle b = new Bundle();
		b.putInt("sc_extra_layout", layout);
		SCForgotPassFragment frag = new SCForgotPassFragment();
		frag.setArguments(b);
		return frag;
	}

	//=====================================================================================================
	// Constructor 
	//=====================================================================================================
	public SCForgotPassFragment() {
		// Hands the empty Callbacks interface class to the base constructor as this fragment's
		// callback type.
		super(Callbacks.class);
	}

	//=====================================================================================================
	// Abstract Methods 
	//=====================================================================================================

	@Override
	protected int getDefaultLayout(){
		return R.layout.sc_forgot_password;
	}
	
	//=====================================================================================================
	// Override Methods 
	//=====================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected IForgotPassController onCreateController(View view, SCViewDescription vd){
		return new SCForgotPassController(view, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription(){
		return C2CallSdk.instance().getVD().forgotPass();
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sc_menu_forgot_pass, menu);
		// When getController() is null, the item keeps the enabled state from the menu resource
		// until a later rebuild.
		if(getController() != null){
			boolean isValid =  getController().isInputValid();
			// The submit action reuses the menu_save id, so onOptionsItemSelected matches on that
			// id too.
			MenuItem itemSubmit = menu.findItem(R.id.menu_save);
			if(itemSubmit != null){
				itemSubmit.setEnabled(isValid);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the submit item; any other id returns the base class result.
		boolean consume = true;
		if(item.getItemId() == R.id.menu_save){
			onMenuSaveClicked(item);
		}
		else{
			consume = super.onOptionsItemSelected(item);
		}
		return consume;
	}

	//=====================================================================================================
	// Protected Methods 
	//=====================================================================================================
	protected void onMenuSaveClicked(final MenuItem item){
		// Calls submit, not save. It does nothing when no controller exists yet.
		if(getController() != null){
			getController().submit();
		}
	}
	
	//=====================================================================================================
	// Event Methods 
	//=====================================================================================================
	@Override
	public void onControllerEvent(SCBaseControllerEvent mediatorEvent) {
		Ln.d("fc_tmp", "SCForgotPassFragment.onMediatorEvent() - event: %s", mediatorEvent.getEventType());
		switch(mediatorEvent.getEventType()){
			case InputValidityChanged:
				// The menu rebuild re-runs onCreateOptionsMenu. For example, input that has just
				// turned valid enables the submit item, and input turned invalid disables it.
				this.getActivity().invalidateOptionsMenu();
				break;
			
			default:
				// All other event types still reach the base class handling.
				super.onControllerEvent(mediatorEvent);
		}
	}
}
