/*
 * Shows the user's friend list through an SCFriendsController and turns the controller's open
 * events into calls on the host's Callbacks: contact detail, group detail or board. The fragment
 * is also its own communication object. The host gets it through onRegisterFriendsCommunictation
 * and can then push a filter mask or a search query into the controller. The options menu depends
 * on the controller's list modus. A ListModusChanged event invalidates the menu, so
 * onCreateOptionsMenu runs again and inflates the menu for the new modus.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.fragments.communication.IFriendsFragmentCommunictation;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCListModusChangedEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenBoardEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenContactDetailEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenGroupDetailEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsController;

public class SCFriendsFragment
	extends SCBaseFragment<IFriendsController, SCFriendsFragment.Callbacks> 
	implements IFriendsFragmentCommunictation
	{


	/**
	 * Implemented by the host. onRegisterFriendsCommunictation receives this fragment from
	 * onBindCommunication. The three onShow methods are called only from onControllerEvent.
	 */
	public interface Callbacks extends IFragmentCallbacks{
		void onRegisterFriendsCommunictation(IFriendsFragmentCommunictation communication);
		void onShowBoard(String userid);
		void onShowContactDetail(String userid, int contactType);
		void onShowGroupDetail(SCFriendGroup group);
	};
	
	public SCFriendsFragment() {
		// Hands the Callbacks interface to the generic base class, which is typed on it.
		super(Callbacks.class);
	}

    /**
     * Create a new instance of SCFriendsFragment using the given layout.
     */
    public static SCFriendsFragment create(int layout) {
    	Bundle args = new Bundle();
    	// The layout id goes under "sc_extra_layout", the same key that every create method in
    	// these fragments uses.
    	args.putInt("sc_extra_layout", layout);
    	SCFriendsFragment f = new SCFriendsFragment();
    	f.setArguments(args);
    	return f;    	
    }

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_friends;
	}
	
	@Override
	protected IFragmentCommunication onCreateCommunication() {
		// Returning this means the host drives setFilter and searchQuery directly on the fragment,
		// which forwards them to its controller.
		return this;
	}
	
	@Override
	protected void onBindCommunication(Callbacks callbacks) {
		callbacks.onRegisterFriendsCommunictation(this);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	protected IFriendsController onCreateController(View v, SCViewDescription vd) {
		// Besides the given view and description, the controller gets the SDK's friend list item
		// view description and an item controller factory built with two null arguments.
		return new SCFriendsController(v, vd, C2CallSdk.instance().getVD().friendListItem(), new SCFriendListItemControllerFactory(null, null), null);
	}

	@Override
	protected void onControllerPostCreate(IFriendsController controller) {
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().friends();
	}
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		// A null event is logged and dropped, so no callback fires.
		if(event == null){
			Ln.e("fc_tmp", "* * * Warning: FriendListFragment.onMediatorEvent() - event is null!");
			return;
		}
		
		Ln.d("fc_tmp", "FriendsFragment.onMediatorEvent() - %s", event.getEventType());
		// Each case casts to the event class that matches its type. For example, an OpenBoard
		// event's user id goes straight to onShowBoard. Any other event type is ignored here.
		switch(event.getEventType()){
		case OpenContactDetail:
			SCOpenContactDetailEvent tevent = (SCOpenContactDetailEvent)event;
			getCallbacks().onShowContactDetail(tevent.getId(), tevent.getContactType());
			break;
		case OpenGroupDetail:
			SCOpenGroupDetailEvent gevent = (SCOpenGroupDetailEvent)event;
			getCallbacks().onShowGroupDetail(gevent.getGroup());
			break;
		case OpenBoard:
			getCallbacks().onShowBoard(((SCOpenBoardEvent)event).getUserid());
			break;
		case ListModusChanged:
			onEditModusChanged((SCListModusChangedEvent) event);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setFilter(int filterMask) {
		// Calling this before the controller exists throws instead of silently losing the filter,
		// so the host must wait until the view is created.
		if(getController() == null) {
			throw new IllegalStateException("Mediator must not be null!");
		}		
		getController().setFilterMask(filterMask);
	}

	/**
	 * Set search query.
	 */
	@Override
	public void searchQuery(String query) {
		if(getController() == null) {
			throw new IllegalStateException("Mediator must not be null!");
		}		
		getController().onSearchQuery(query);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Ln.d("fc_tmp", "FriendsFragment.onCreateOptionsMenu()");
		super.onCreateOptionsMenu(menu, inflater);
		// Delete modus gets the selection menu, whose save item deletes the selected friends. Any
		// other modus, or no controller yet, gets the normal friend list menu.
		if(getController() != null && getController().getListModus() == SCListModus.Delete){
			Ln.d("fc_tmp", "FriendsFragment.onCreateOptionsMenu() - inflating menu R.menu.menu_select_contact");
			inflater.inflate(R.menu.sc_menu_select_contact, menu);
		}
		else{
			inflater.inflate(R.menu.sc_menu_friendlist, menu);
		}
		
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the missing-controller case returns false. Every other item, including unknown
		// ones, is reported as handled.
		if(getController() == null) 
			return false;
		
		int itemId = item.getItemId();
		
		// Save is matched by its resource id, while the add-friend item is looked up by name
		// through getId.
		if(itemId == R.id.menu_save){
			getController().deleteSelectedFriends();
		}
		else if(itemId == getId("menu_add_friend")) {
			// The factory builds the dialog around the controller. A null result means no dialog
			// is shown.
			SCChoiceDialog dlg = C2CallSdk.dialogFactory().createAddFriendDialog(getController());
			
			if(dlg != null) 
				dlg.show();
			
			return true;
		}
		return true;
	}

	
	
	protected void onEditModusChanged(SCListModusChangedEvent event) {
		Ln.d("fc_tmp", "FriendsFragment.onEditModusChanged() - %s", event.getModus());
		// invalidateOptionsMenu makes Android call onCreateOptionsMenu again, which then picks the
		// menu for the new modus.
		getActivity().invalidateOptionsMenu();
	}



}
