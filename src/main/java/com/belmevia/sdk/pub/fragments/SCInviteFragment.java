/*
 * Shows an invitation form backed by an SCInviteController. create stores the layout and the
 * SCInvitation in the arguments, and onCreate reads the invitation back. onControllerPostCreate
 * then passes it to the controller. The save item of the reused change-password menu acts as
 * submit and is enabled only while the controller reports valid input. InputValidityChanged events
 * invalidate the menu so the enabled state is recomputed.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.invite.controller.IInviteController;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteController;

public class SCInviteFragment 
	extends SCBaseFragment<IInviteController, SCInviteFragment.Callbacks> {
	/**
	 * Read from "sc_extra_data_invitation" in onCreate and handed unchanged to the controller,
	 * whether or not it is null.
	 */
	private SCInvitation _invitation;
	
	public interface Callbacks extends IFragmentCallbacks{
			
	};
	
    /**
     * Create a new instance of SCInviteFragment using the given layout
     * and invitation.
     */
    public static SCInviteFragment create(int layout, SCInvitation invitation) {
    	Bundle args = new Bundle();
    	args.putInt("sc_extra_layout", layout);
    	args.putParcelable("sc_extra_data_invitation", invitation);
    	SCInviteFragment f = new SCInviteFragment();
    	f.setArguments(args);
    	return f;    	
    }	
	
	public SCInviteFragment() {
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_invite;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate and before the controller exists, so the field is set by the
		// time onControllerPostCreate runs.
		_invitation = (SCInvitation)getArguments().getParcelable("sc_extra_data_invitation");
		Ln.d("fc_tmp", "SCInviteFragment.onCreate() - %s", _invitation);
	}
	
	@Override
	protected IInviteController onCreateController(View v, SCViewDescription vd) {
		return new SCInviteController(v, vd);
	}
	
	@Override
	protected void onControllerPostCreate(IInviteController controller)
	{
		super.onControllerPostCreate(controller);
		// The base post-create step runs first, then the controller receives the invitation.
		controller.setData(_invitation);
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().invite();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The change-password menu is reused. Its menu_save item triggers submit in
		// onOptionsItemSelected.
		inflater.inflate(R.menu.sc_menu_changepass, menu);
		if(getController() != null) {
			// Submit is enabled only while isInputValid is true. Without a controller, the item
			// keeps its inflated state.
			boolean isSubmitEnabled = getController().isInputValid();
			MenuItem itemSubmit = menu.findItem(R.id.menu_save);
			if(itemSubmit != null) {
				itemSubmit.setEnabled(isSubmitEnabled);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if(item.getItemId() == R.id.menu_save) {
			onMenuSaveClicked(item);
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	protected void onMenuSaveClicked(MenuItem item) {
		if(getController() != null) {
			getController().submit();
		}
	}
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "InviteFragment.onMediatorEvent() - event: %s", event.getEventType());
		switch(event.getEventType()) {
		case InputValidityChanged:
			// Invalidating the menu re-runs onCreateOptionsMenu, so the submit item's enabled
			// state follows input validity. All other events go to the base handler.
			getActivity().invalidateOptionsMenu();
			break;
		default:
			super.onControllerEvent(event);
			break;
		}
	}

}
