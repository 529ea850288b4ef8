/*
 * Shows the details of one contact, either an SDK friend or a device address-book entry, and lets
 * the user put the controller into editing mode and save. onCreate reads the user id and type from
 * the arguments and loads an SCFriendData into _data. onControllerPreCreate then hands that data
 * to the SCContactDetailController and asks for a menu rebuild. The menu shows edit or save
 * depending on the controller's editing flag, and an EditModusChanged event from the controller
 * rebuilds the menu so the visible item follows the mode.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.fragments.core.NoCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.util.Validate;

public class SCContactDetailFragment extends SCBaseFragment<IContactDetailController, NoCallbacks<IContactDetailController>>{

	//=====================================================================================================
	// Static Methods 
	//=====================================================================================================
	public static SCContactDetailFragment create(String id, int userType, int layout){
		Bundle b = new Bundle();
		b.putString("sc_extra_userids", id);
		b.putInt("sc_extra_user_type", userType);
		b.putInt("sc_extra_layout", layout);
		SCContactDetailFragment frag = new SCContactDetailFragment();
		frag.setArguments(b);
		return frag;
	}

	//=====================================================================================================
	// Fields 
	//=====================================================================================================
	private String _userid;
	private int _userType;
	/**
	 * Contact loaded in onCreate. It stays null when loading throws, and it is passed to the
	 * controller as it is.
	 */
	private SCFriendData _data;


	//=====================================================================================================
	// Abstract Methods 
	//=====================================================================================================
	@Override
	protected int getDefaultLayout(){
		return R.layout.sc_contact_detail;
	}
	
	//=====================================================================================================
	// Override Methods 
	//=====================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument bundle or a missing id key fails at once with IllegalStateException.
		// The user type is not checked, and an absent type reads as 0 from getInt.
		if(this.getArguments() == null || !this.getArguments().containsKey("sc_extra_userids")){
			throw new IllegalStateException("Argument EXTRA_DATA_USERID and EXTRA_DATA_USER_TYPE must not be null");
		}
		_userid = getArguments().getString("sc_extra_userids");
		_userType = getArguments().getInt("sc_extra_user_type");
		Ln.d("fc_tmp", "ContactDetailFragment.onCreate()  - userid: %s, userType: %d", _userid, _userType);

		// Validate.notBlank is only reached for a null or empty id.
		if(StringExtra.isNullOrEmpty(_userid)){
			Validate.notBlank(_userid, "The argument SCExtraData.ContactDetail.EXTRA_DATA_USERID must not be empty");
		}

		// Any exception while loading is printed and swallowed, leaving _data null. Examples are a
		// NumberFormatException from a non-numeric address-book id, or a failure inside load or
		// refresh.
		try{
			// user type 5: the id refers to an entry of the device address book
			if(_userType == SCFriendManager.TYPE_LOCAL_CONTACT){
				// Address-book ids must be numeric. For example, "42" parses to 42 and that
				// contact is loaded with the activity as context.
				Long id = Long.parseLong(_userid);
				_data = ContactsContractUtil.loadContact(this.getActivity(), id);
			}
			else{
				// Friends are loaded by id and refreshed through their manager before the phone
				// number count is logged.
				_data = SCFriendManager.load(_userid);
				_data.getManager().refresh();
				Ln.d("fc_tmp", "ContactDetailFragment.onCreate() - phone numbers: %s", _data.getPhoneNumbers().size());
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

	}
	
	public String getUserid(){
		return _userid;
	}
	
	public int getUserType(){
		return _userType;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates only this fragment's menu; the base class's onCreateOptionsMenu is not called
		// here.
		inflater.inflate(R.menu.sc_menu_contact_detail, menu);
		MenuItem itemEdit = menu.findItem(R.id.menu_edit);
		MenuItem itemSave = menu.findItem(R.id.menu_save);
		
		// Not editing gives edit true and save false: edit shows if the contact has phone numbers,
		// and save hides. Editing gives edit false and save true, so only save shows. With no
		// controller, edit is true but showEdit is false, so both items are hidden.
		boolean edit = getController() != null ? !getController().isEditing() : true;
		boolean save = !edit ? true : false;
		// showEdit needs both a controller and its extra data; without either it is false.
		boolean showEdit = getController() != null && getController().getExtraData() != null ? 
				getController().getExtraData().getManager().hasPhoneNumbers() : false;
		
		Ln.d("fc_tmp", "ContactDetailFragment.onCreateOptionsMenu() - edit: %b, save: %b", edit, save);
		
		if(itemEdit != null){
			itemEdit.setVisible(edit && showEdit ? true : false);
		}
		
		if(itemSave != null){
			itemSave.setVisible(save);
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Ln.d("fc_tmp", "ContactDetailFragment.onOptionsItemSelected() - %d", item.getItemId());
		// The edit and save ids are consumed here, and any other id goes to the base class.
		boolean consume = true;
		if(item.getItemId() == R.id.menu_edit){
			onMenuEditClicked(item);
		}
		else if(item.getItemId() == R.id.menu_save){
			onMenuSaveClicked(item);
		}
		else{
			consume = super.onOptionsItemSelected(item);
		}
		return consume;
	}
	
	//=====================================================================================================
	// Callback Methods 
	//=====================================================================================================
	@Override
	protected IContactDetailController onCreateController(View view, SCViewDescription vd){
		return new SCContactDetailController(view, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription(){
		return C2CallSdk.instance().getVD().contactDetail();
	}

	@Override
	protected void onControllerPreCreate(IContactDetailController controller){
		// Depends on onCreate having filled _data first; a null _data reaches setData unchanged.
		// The menu rebuild follows so the items reflect the controller that now has data.
		if(controller != null){
			controller.setData(_data);			
			this.getActivity().invalidateOptionsMenu();
		}
	}

	//=====================================================================================================
	// Event Methods 
	//=====================================================================================================
	protected void onMenuEditClicked(final MenuItem item){
		Ln.d("fc_tmp", "ContactDetailFragment.onMenuEditClicked()");
		if(getController() != null){
			// Does not touch the menu itself; menu changes happen in onEditModusChanged.
			getController().setEditing(true);
		}
	}
	
	protected void onMenuSaveClicked(final MenuItem item){
		getController().save();
	}
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		// Only EditModusChanged is acted on. Every other event type ends in the empty default
		// branch and is not passed to super.
		switch(event.getEventType()){
			case EditModusChanged:
				onEditModusChanged();
				break;
			
			default:
				break;
		}
	}
	
	protected void onEditModusChanged(){
		// Rebuilding the menu re-runs onCreateOptionsMenu, which swaps the edit and save items to
		// match the controller's new editing state.
		this.getActivity().invalidateOptionsMenu();
	}

}
