/*
 * Hosts the contacts list screen with an SCContactsController built on the factory's default
 * filter provider. It adds an options menu whose add-contact item hands off to the platform's
 * new-contact editor. Other menu selections go to the base class. Controller events are logged and
 * then also passed to the base class.
 */
package com.belmevia.sdk.pub.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.IntentExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.contacts.controller.IContactsController;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsController;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

public class SCContactsFragment extends SCBaseFragment<IContactsController, SCContactsFragment.Callbacks>{

	//=====================================================================================================
	// Static Methods 
	//=====================================================================================================
	public static SCContactsFragment create(int layout){
		// A layout of 0 leaves sc_extra_layout unset, so the arguments bundle can be empty but is
		// never null.
		Bundle b = new Bundle();
		if(layout != 0){
			b.putInt("sc_extra_layout", layout);
		}
		SCContactsFragment frag = new SCContactsFragment();
		frag.setArguments(b);
		return frag;
	}

	//=====================================================================================================
	// Constructor 
	//=====================================================================================================
	public SCContactsFragment() {
		// Hands the empty Callbacks interface class to the base constructor as this fragment's
		// callback type.
		super(Callbacks.class);
	}

	//=====================================================================================================
	// Override Methods 
	//=====================================================================================================
	@Override
	protected int getDefaultLayout(){
		return R.layout.sc_contacts;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflated after the base class's menu items, so the add-contact item is added to those
		// items.
		inflater.inflate(R.menu.sc_menu_contacts, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = true;
		// Returns true for the add-contact item; other ids return the base class result.
		if(item.getItemId() == R.id.menu_add_contact){
			onAddContact();
		}
		else{
			consume = super.onOptionsItemSelected(item);
		}
		return consume;
	}

	//=====================================================================================================
	// Protected Methods 
	//=====================================================================================================
	protected void onAddContact(){
		// An ACTION_INSERT intent with the Contacts content type asks the platform for an activity
		// that creates a new contact. It is started with startActivity, so no result comes back to
		// this fragment.
		Intent intent = new Intent(android.content.Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        // startActivity throws ActivityNotFoundException when no activity can handle the intent,
        // so the call is made only when the availability check passes; otherwise the tap does
        // nothing.
        if(IntentExtra.isIntentAvailable(getActivity(), intent)){
        	this.getActivity().startActivity(intent);
        }
	}
	
	//=====================================================================================================
	// Event Methods 
	//=====================================================================================================
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SelectContactsSFragment.onMediatorEvent() - %s", event);
		super.onControllerEvent(event);
	}
	
	@Override
	protected IContactsController onCreateController(View view, SCViewDescription vd){
		// Every controller gets the same shared DEFAULT_FILTER_PROVIDER constant rather than a
		// provider of its own.
		return new SCContactsController(view, vd, SCContactsFactory.DEFAULT_FILTER_PROVIDER);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		// Takes the view description from C2CallSdk.vd(), where the other fragments here call
		// instance().getVD().
		return C2CallSdk.vd().contacts();
	}
	
	//=====================================================================================================
	// Inner Classes 
	//=====================================================================================================
	public static interface Callbacks extends IFragmentCallbacks{
		
	}
	
}
