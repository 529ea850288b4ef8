/*
 * Shows and edits one friend group that is passed in as a Parcelable argument. onCreate reads the
 * group and fails if it is missing, and onControllerPostCreate hands it to the
 * SCGroupDetailController. The options menu's edit, save and delete items follow the controller's
 * moderator and editing state, and EditModusChanged events invalidate the menu so it is rebuilt.
 * Edit and save call the controller. Delete asks for confirmation, removes the friend entry and
 * the group through SCCoreFacade, finishes the activity, and schedules a friend list refresh five
 * seconds later.
 */
package com.belmevia.sdk.pub.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.core.NoCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailController;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

public class SCGroupDetailFragment 
	extends SCBaseFragment<IGroupDetailController, NoCallbacks<IGroupDetailController>>
	{

	/**
	 * Set in onCreate from the arguments and non-null once onCreate returns, because a missing
	 * group throws there.
	 */
	private SCFriendGroup _data;
	
    /**
     * Create a new instance of SCGroupDetailFragment for the given group
     * and layout.
     */
    public static SCGroupDetailFragment create(SCFriendGroup group, int layout) {
    	Bundle args = new Bundle();
    	// Stored under "sc_extra_data_group", the key that onCreate reads back.
    	args.putParcelable("sc_extra_data_group", group);
    	args.putInt("sc_extra_layout", layout);
    	SCGroupDetailFragment f = new SCGroupDetailFragment();
    	f.setArguments(args);
    	return f;
    }
    
	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_group_detail;
	}

    
    public SCFriendGroup getData() {
    	return _data;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate. The group must already be set when onControllerPostCreate
		// passes it to the controller.
		_data = (SCFriendGroup)getArguments().getParcelable("sc_extra_data_group");
		if(_data == null) {
			throw new IllegalStateException("Group must not be null!");
		}
		Ln.d("fc_tmp", "SCGroupDetailFragment.onCreateFragment() - group: %s", _data.toXml());
	}
	
	@Override
	protected void onControllerPostCreate(IGroupDetailController controller) {
		Ln.d("fc_tmp", "SCGroupDetailFragment.onControllerPostCreate()");
		super.onControllerPostCreate(controller);
		// Once the controller holds the group, it can report moderator status. The menu is rebuilt
		// at that point so the edit and delete items can appear.
		controller.setData(_data);
		getActivity().invalidateOptionsMenu();
		
	}
	
	@Override
	protected IGroupDetailController onCreateController(View v, SCViewDescription vd) {
		return new SCGroupDetailController(v, vd);
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().groupDetail();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sc_menu_group_detail, menu);
		MenuItem itemEdit = menu.findItem(getId("menu_edit"));
		MenuItem itemDelete = menu.findItem(getId("menu_delete"));
		MenuItem itemSave = menu.findItem(getId("menu_save"));
		
		// only moderators may edit, save or delete the group
		boolean isModerator = getController() != null && getController().isModerator();
		// Worked cases: a moderator who is not editing sees edit and delete but not save. A
		// moderator who is editing sees only save. A non-moderator, or a fragment with no
		// controller, sees none of the three.
		boolean isEditable = false;
		boolean isSaveVisible = false;
		boolean isDeleteVisible = false;
		
		if(isModerator) {
			isEditable = getController() != null && !getController().isEditing();
			isSaveVisible = !isEditable;
			isDeleteVisible = isEditable;
		}
		
		Ln.d("fc_tmp", "SCGroupDetailFragment.onCreateOptionsMenu() - controller: %s, moderator: %b, editable: %b, saveVisible: %b", getController(), isModerator, isEditable, isSaveVisible);
		// Each item is null-checked, so a menu resource without that item is simply skipped.
		if(itemEdit != null) {
			itemEdit.setVisible(isEditable);
		}

		if(itemSave != null) {
			itemSave.setVisible(isSaveVisible);
		}

		if(itemDelete != null) {
			itemDelete.setVisible(isDeleteVisible);
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items other than edit, save and delete return whatever the base class returns.
		boolean result = true;
		
		if(item.getItemId() == R.id.menu_edit) {
			onMenuEditClicked(item);
		}
		else if(item.getItemId() == R.id.menu_save) {
			onMenuSaveClicked(item);
		}
		else if(item.getItemId() == R.id.menu_delete) {
			onMenuDeleteClicked(item);
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	protected void onMenuEditClicked(MenuItem item) {
		if(getController() != null) {
			// The menu change comes later, when onControllerEvent receives EditModusChanged and
			// invalidates the menu.
			getController().setEditing(true);
		}
	}
	
	protected void onMenuSaveClicked(MenuItem item){
		if(getController() != null) {
			getController().save();
		}
	}
	
	protected void onMenuDeleteClicked(MenuItem item) {
		Ln.d("fc_tmp", "SCGroupDetailFragment.onDeleteClicked()");
		// The dialog has only a positive button, so deletion starts only after OK is pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.sc_dlg_confirm_title)
			.setMessage(R.string.sc_dlg_confirm_deletion_text)
			.setPositiveButton(R.string.sc_std_btn_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The deletion runs through a SimpleAsyncTask bound to the activity.
					// doInBackground makes the facade calls and onSuccess handles the result.
					new SimpleAsyncTask<Boolean>(SCGroupDetailFragment.this.getActivity()) {
						
						@Override
						protected Boolean doInBackground(Void... params) {
							try {
								if(SCGroupDetailFragment.this.getController() == null) {
									return false;
								}
								// The controller's user id serves as the group id. The friend
								// entry is deleted first, then the group, and deleteGroup's result
								// is returned. An exception is printed and the method returns
								// null.
								String groupid = SCGroupDetailFragment.this.getController().getUserid(); 
								SCCoreFacade.instance().deleteFriend(groupid);
								return SCCoreFacade.instance().deleteGroup(SCGroupDetailFragment.this.getController().getUserid());
							}
							catch(Exception e) {
								e.printStackTrace();
							}
							return null;
						}
						
						@Override
						protected void onSuccess(Boolean result) {
							// A one-shot Timer calls updateFriendList after 5000 ms. It is
							// independent of the activity, so the refresh still runs after the
							// finish() call below.
							Timer t = new Timer();
							t.schedule(new TimerTask() {
								
								@Override
								public void run() {
									Ln.d("fc_tmp", "SCGroupDetailFragment.saveInvite() - delayed update event fired.");
									SCCoreFacade.instance().updateFriendList();
									
								}
							}, 5000L);
							SCGroupDetailFragment.this.getActivity().finish();
						}
					}.execute();
				}
			});
		builder.show();
	}
	


	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		// Only EditModusChanged is handled. Every other event type is ignored.
		switch(event.getEventType()) {
		case EditModusChanged:
			onEditModusChanged(event);
			break;
		default:
			break;
		}
	}
	
	protected void onEditModusChanged(SCBaseControllerEvent event) {
		getActivity().invalidateOptionsMenu();
	}
}
