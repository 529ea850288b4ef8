/*
 * Hosts the change-password screen: the fragment supplies its layout, a view description from the
 * SDK singleton and an SCChangePassController, and links that controller to an options menu with a
 * save item. The controller's isInputValid decides whether the save item is enabled. When the
 * controller reports InputValidityChanged, the fragment invalidates the activity's options menu,
 * so Android calls onCreateOptionsMenu again and validity is read afresh. Choosing save calls the
 * controller's save, while every other menu item and controller event goes to the base class.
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
import com.belmevia.sdk.pub.gui.changepassword.controller.IChangePassController;
import com.belmevia.sdk.pub.gui.changepassword.controller.SCChangePassController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

public class SCChangePassFragment extends SCBaseFragment<IChangePassController, SCChangePassFragment.Callbacks>{

	public static interface Callbacks extends IFragmentCallbacks{

	}

	/**
	 * Stores the layout id under sc_extra_layout. Unlike SCContactsFragment.create, this writes
	 * the key even when layout is 0.
	 */
	public static SCChangePassFragment create(int layout){
		Bundle b = new Bundle();
		b.putInt("sc_extra_layout", layout);
		SCChangePassFragment frag = new SCChangePassFragment();
		frag.setArguments(b);
		return frag;
	}

	//=====================================================================================================
	// Constructor 
	//=====================================================================================================
	public SCChangePassFragment() {
		// Hands the empty Callbacks interface class to the base constructor as this fragment's
		// callback type.
		super(Callbacks.class);
	}

	//=====================================================================================================
	// Abstract Methods 
	//=====================================================================================================

	@Override
	protected int getDefaultLayout(){
		return R.layout.sc_change_password;
	}
	
	//=====================================================================================================
	// Override Methods 
	//=====================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected IChangePassController onCreateController(View view, SCViewDescription vd){
		return new SCChangePassController(view, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription(){
		return C2CallSdk.instance().getVD().changePass();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sc_menu_changepass, menu);
		// When getController() is null, the save item keeps whatever enabled state the menu
		// resource gives it, until a later rebuild runs this again.
		if(getController() != null){
			boolean isValid =  getController().isInputValid();
			MenuItem itemSubmit = menu.findItem(R.id.menu_save);
			// findItem returns null if the inflated menu has no item with this id, so a custom
			// menu without a save entry is tolerated.
			if(itemSubmit != null){
				itemSubmit.setEnabled(isValid);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the save item so the click counts as handled. Any other id returns
		// whatever the base class decides.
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
		// Does nothing when no controller exists yet.
		if(getController() != null){
			getController().save();
		}
	}
	
	//=====================================================================================================
	// Event Methods 
	//=====================================================================================================
	@Override
	public void onControllerEvent(SCBaseControllerEvent mediatorEvent) {
		Ln.d("fc_tmp", "ChangePassFragment.onMediatorEvent() - event: %s", mediatorEvent.getEventType());
		switch(mediatorEvent.getEventType()){
			case InputValidityChanged:
				// invalidateOptionsMenu makes the activity rebuild its menu, so
				// onCreateOptionsMenu runs again and enables or disables save from the new
				// isInputValid value. For example, when the controller reports the change after
				// the input becomes valid, save turns enabled on the rebuild.
				getActivity().invalidateOptionsMenu();
				break;
			
			default:
				// All other event types still reach the base class handling.
				super.onControllerEvent(mediatorEvent);
		}
	}

}
