/*
 * Drives a group detail screen: it binds the call, video call, message, edit and secure-lock
 * controls of its view holder to handlers, shows the group picture and saves edits to the group.
 * setData stores the group, derives the moderator and secure flags, redecorates the view, and
 * creates or restarts the loader handler that fills the member list, so it expects a bound view
 * holder. The edit button switches editing on, which puts the member list into Select modus; a
 * second click runs asyncUpdateGroup, whose background updateGroup sends an edited copy of the
 * group and, on success, posts setData with that copy. Between onCreate and onDestroy the
 * controller is subscribed to the event bus, so finished picture transfers update the stored
 * contact, refresh the picture and, for uploads, save the group.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.ConnectionGuard;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.globalcallpane.CallPane;
import com.belmevia.sdk.lib.util.extra.RichMessageExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.activities.resulthandlers.SCUserImageResultHandler;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCBaseTransferEvent;
import com.belmevia.sdk.pub.eventbus.events.SCDownloadEvent;
import com.belmevia.sdk.pub.eventbus.events.SCUploadEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.facade.SCSecurityFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCEditModusChangedEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.groupdetail.decorator.IGroupDetailDecorator;
import com.belmevia.sdk.pub.gui.groupdetail.decorator.SCGroupDetailDecorator;
import com.belmevia.sdk.pub.gui.groupmembers.controller.SCGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.j256.ormlite.dao.Dao;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Set;

public class SCGroupDetailController extends SCBasePictureController<IGroupDetailViewHolder> implements
		IGroupDetailController {

	/**
	 * The group being shown; it stays null until setData is called, and a later setData(null)
	 * clears it without resetting the flags below.
	 */
	SCFriendGroup								_data;
	/**
	 * Starts as the default decorator and can be replaced through setDecorator; decorate runs on
	 * every non-null setData and on every change of edit modus.
	 */
	private IGroupDetailDecorator	_detailDecorator	= new SCGroupDetailDecorator();
	/**
	 * Changed only through setEditing; while true the member list is in Select modus and
	 * updateGroup takes the name and members from the views.
	 */
	private boolean	_isEditing	= false;
	/**
	 * Copied from the group's isOwner in setData; it gates the picture dialog and the visibility
	 * of the secure checkbox.
	 */
	private boolean	_isModerator 	= false;
	/**
	 * Created on the first setData whose layout has a member list; later setData calls reuse it by
	 * repointing and restarting it.
	 */
	private IGroupDetailLoaderHandler<?> _loaderHandler = null;
	/**
	 * True when the group carries a non-empty public key; enableSecureMessage sets it at once and
	 * its onFailure sets it back to false.
	 */
	private boolean _isSecure = false;

	public SCGroupDetailController(View v, SCViewDescription vd) {
		super(v, vd);
	}

	public void setDecorator(IGroupDetailDecorator decorator) {
		this._detailDecorator = decorator;
	}

	@Override
	public void setEditing(boolean value) {
		Ln.d("fc_tmp", "DefaultGroupDetailMediator.setEditing(%b)", value);

		// Acting only on a real change means a repeated call with the same value neither restarts
		// the loader nor fires a second edit-modus event.
		if (_isEditing != value) {
			_isEditing = value;
			updateAdapterModus();
			this.onEditModusChanged(value);
		}
	}

	/**
	 * Hook run after each edit-modus change: it redecorates the view and tells the request
	 * listener through an SCEditModusChangedEvent.
	 */
	protected void onEditModusChanged(boolean isEditing) {
		if (_detailDecorator != null) {
			_detailDecorator.decorate(this);
		}
		if(this.getRequestListener() != null)
			this.getRequestListener().onControllerEvent(new SCEditModusChangedEvent());
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		// The subscription is what routes SCDownloadEvent and SCUploadEvent to the onEvent methods
		// below; onDestroy removes it.
		SCCoreFacade.instance().subscribe(this);
	}
	
	@Override
	public void onDestroy() {
		// Unsubscribing before the loader handler is destroyed keeps transfer events from reaching
		// a controller that is being torn down.
		SCCoreFacade.instance().unsubscribe(this);
		if(_loaderHandler != null)
			_loaderHandler.onDestroy();
		super.onDestroy();
	}

	@Override
	public void setData(SCFriendGroup data) {
		_data = data;
		if (_data != null) {
			Ln.d("fc_tmp", "SCGroupDetailController.setData() - group: %s", this.getData().toXml());
			_isModerator = this.getData().isOwner();
			// A null or empty public key gives false; any other string, whatever its content,
			// gives true.
			_isSecure = StringExtra.isNullOrEmpty(_data.getPublicKey()) ? false : true;
			if(this.getViewHolder() != null){
				// Only the group owner sees the secure checkbox; the else branch below hides it
				// for everyone when secure messaging is off.
				setVisibility(this.getViewHolder().getItemCheckboxSecure(), _isModerator);
			}
			_detailDecorator.decorate(this);
			initLoaderHandler();
			
			// With secure messaging on, updateWrappedPKs may change the group's wrapped keys; only
			// when it reports a change is the group persisted in the background.
			if(SCSecurityFacade.instance().isSecureMessagingEnabled(C2CallSdk.context())){
				boolean updated = _data.updateWrappedPKs();
				if(updated){
					asyncSaveGroup();
				}
			}
			else if(this.getViewHolder() != null){
				setVisibility(this.getViewHolder().getItemCheckboxSecure(), false);
			}
		}
	}
	
	/**
	 * Persists _data through SCCoreFacade off the main thread; success refreshes the friend list
	 * and shows the key-synchronized toast, onFailure shows the generic error toast.
	 */
	private void asyncSaveGroup(){
		Ln.d("fc_tmp", "SCGroupDetailController.asyncSaveGroup()");
		new SimpleAsyncTask<Boolean>(getContext()) {
			
			@Override
			protected Boolean doInBackground(Void... params) {
				return SCCoreFacade.instance().updateFriendGroup(_data);
			}
			
			@Override
			protected void onFailure() {
				ToastExtra.showToast(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT,
						Gravity.CENTER);
			}
			
			@Override
			protected void onSuccess(Boolean result) {
				SCCoreFacade.instance().updateFriendList();
				ToastExtra.showToast(getContext(), R.string.sc_msg_synchronize_group_key_success, Toast.LENGTH_SHORT,
						Gravity.CENTER);
			}
		}.execute();
	}
	
	@Override
	public boolean isEditing() {
		return _isEditing;
	}

	@Override
	public boolean isModerator() {
		return _isModerator;
	}

	/**
	 * Does nothing when the layout has no member list. Reusing an existing handler points it at
	 * the new group, resets it to Normal modus and reloads, so a successful save also leaves
	 * Select modus here.
	 */
	private void initLoaderHandler() {
		if (getViewHolder().getItemListMembers() != null) {
			if(_loaderHandler != null){
				_loaderHandler.setGroup(_data);
				_loaderHandler.setListModus(SCListModus.Normal);
				_loaderHandler.restart();
			}
			else {
				// The activity context must implement ILoaderHandlerContext; otherwise the first
				// setData with a member list throws IllegalStateException.
				if (!(getContext() instanceof ILoaderHandlerContext)) {
					throw new IllegalStateException(String.format(
							"Your context \"%s\" must implement ILoaderHandlerContext", getContext()));
				}
				// Both providers resolve lazily, so the handler always gets the current context
				// and view holder rather than those present at creation.
				ILoaderHandlerContextProvider loaderMediator = new ILoaderHandlerContextProvider() {
					
					@Override
					public ILoaderHandlerContext getLoaderActivity() {
						return (ILoaderHandlerContext)getContext();
					}
				};
				
				IListViewProvider listProvider = new IListViewProvider() {
					
					@Override
					public ListView getListView() {
						return getViewHolder() != null ? getViewHolder().getItemListMembers() : null;
					}
				};
				
				_loaderHandler = onCreateLoaderHandler(loaderMediator, listProvider);
				
				// A subclass may return null from onCreateLoaderHandler; the field then stays null
				// and the next setData tries to create a handler again.
				if(_loaderHandler != null)
					_loaderHandler.onCreate();
			}
			
		}
	}
		
	/**
	 * Override point for the member list loader; the default wires a member item controller
	 * factory that shares this controller's result dispatcher.
	 */
	protected IGroupDetailLoaderHandler<?> onCreateLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listProvider){
		SCGroupMemberListItemControllerFactory mf = new SCGroupMemberListItemControllerFactory(getResultDispatcher());
		return  new SCGroupDetailLoaderHandler(getData(), contextProvider, 
				listProvider,
				mf, mf.getDefaultViewDescription());
	}

	@Override
	public SCFriendGroup getData() {
		return _data;
	}

	@Override
	public void onPictureViewClick(View v) {
		// Only the moderator may change the picture; the file name is the group id plus ".png", so
		// id "g42" gives "g42.png".
		if (isModerator()) {
			String filename = getData().getId() + ".png";
			SCChoiceDialog dlg = onCreatePictureDialog(filename);
			if (dlg != null) {
				dlg.show();
			}
		}
	}

	protected SCChoiceDialog onCreatePictureDialog(String filename) {
		return C2CallSdk.dialogFactory().createPhotoDialog(this, filename);
	}

	@Override
	public void onEditGroupNameFocusChange(View v) {
	}

	@Override
	public void onEditGroupNameTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onButtonCallClick(View v) {
		call(false);
	}

	@Override
	public void onButtonVideoCallClick(View v) {
		call(true);
	}

	@Override
	public void onButtonMessageClick(View v) {
		sendMessage();
	}

	@Override
	public void onButtonEditClick(View v) {
		// The same button toggles: the first click enters editing, the second saves, and
		// asyncUpdateGroup leaves edit mode whatever the save returns.
		if (_isEditing)
			save();
		else
			setEditing(true);
	}
	
	@Override
	public void onCheckedChangedSecure(CompoundButton cb){
		enableSecureMessage(cb.isChecked());
	}

	@Override
	public boolean isSecureMessage(){
		return _isSecure;
	}
	
	
	@Override
	public void enableSecureMessage(final boolean enabled){
		Ln.d("fc_tmp", "SCGroupDetailController.enableSecureMessage() - enabled : %b", enabled);
		// The flag is set before the background work starts; onFailure resets it and the checkbox,
		// and onSuccess reads it to pick its message.
		_isSecure	= enabled;
		new SimpleAsyncTask<Boolean>(getContext()) {
			
			@Override
			protected Boolean doInBackground(Void... params) {
				Ln.d("fc_tmp", "SCGroupDetailController.enableSecureMessage() - doInBackground...");
				// Steps run in order and each needs the previous to succeed: enable or disable
				// security on the group, update the group through SCCoreFacade, then copy its
				// public key into the stored SCFriendData row.
				boolean success = _data.enableSecurity(enabled);
				
				String xml = _data.toXml();
				Ln.d("fc_tmp", "SCGroupDetailController.enableSecureMessage() - checked: %b, setLockSuccess: %b, xml: %s",
						_isSecure, success, xml);
				if(success){
					Ln.d("fc_tmp", "SCGroupDetailController.enableSecureMessage() - updating group...");
					success = SCCoreFacade.instance().updateFriendGroup(_data);
					Ln.d("fc_tmp", "SCGroupDetailController.enableSecureMessage() - updating group... - done");
					if(success){
						SCFriendData groupUser = null;
						try {
							// A SQLException is only printed; groupUser stays null, the store step
							// is skipped, and success stays true.
							groupUser = (SCFriendData) SCFriendData.dao().queryForId(_data.getId());
						} catch (SQLException e) {
							e.printStackTrace();
						}
						Ln.d("fc_tmp", "SCGroupDetailController.enableSecureMessage() - group user from db: %s", groupUser);
						if(groupUser != null){
							groupUser.setPublicKey(_data.getPublicKey());
							Ln.d("fc_tmp", "SCGroupDetailController.enableSecureMessage() - insert group to database - key: %s", groupUser.getPublicKey());
							groupUser.getManager().storeAll(true);
						}
					}
				}
				Ln.d("fc_tmp", "SCGroupDetailController.enableSecureMessage() - doInBackground... done");
				return success;
			}
			
			@Override
			protected void onFailure() {
				ToastExtra.showToast(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT,
						Gravity.CENTER);
				_isSecure=  false;
				if(getViewHolder() != null){
					setChecked(getViewHolder().getItemCheckboxSecure(), _isSecure);
				}
			}
			
			@Override
			protected void onSuccess(Boolean result) {
				// Enabling gives the generated-keypair message and disabling gives the
				// removed-keypair message.
				int messageId = _isSecure ? R.string.sc_msg_generated_keypair_success 
										   : R.string.sc_msg_removed_keypair_success;
				SCCoreFacade.instance().updateFriendList();
				ToastExtra.showToast(getContext(), messageId, Toast.LENGTH_SHORT,
						Gravity.CENTER);
			}
			
			@Override
			protected void onFinished() {
				if(_detailDecorator != null){
					// Runs after either outcome, so the lock decoration follows the final value of
					// _isSecure.
					_detailDecorator.onDecorateSecureLock(SCGroupDetailController.this);
				}
			}
		}.execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The group id is passed on so an image picked or captured for this screen is attached to
		// this group; getData must be non-null here.
		String id = getData().getId();
		SCUserImageResultHandler.instance().onActivityResult(getContext(),
				getFragment(), requestCode, resultCode, data, id);
	}
	
	@Override
	public void save() {
		Ln.d("fc_tmp", "SCGroupDetailController.save()");
		asyncUpdateGroup();
	}

	@Override
	protected IGroupDetailViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCGroupDetailViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IGroupDetailViewHolder vh) {
		super.onBindViewHolder(vh);
		onBindEditGroupName(vh);
		onBindButtonCall(vh);
		onBindButtonViedoCall(vh);
		onBindButtonMessage(vh);
		onBindButtonEdit(vh);
		onBindSecureMessage(vh);
	}
	
	/**
	 * When secure messaging is off the checkbox is only hidden and gets no listener; otherwise it
	 * is checked from _isSecure before the listener is attached.
	 */
	protected void onBindSecureMessage(IGroupDetailViewHolder vh){
		boolean isSecureMessageEnabled = SCSecurityFacade.instance().isSecureMessagingEnabled(getContext());
		Ln.d("fc_tmp", "SCGroupDetailController.onBindSecureMessage() - isSecureMessagingEnabled: %b", isSecureMessageEnabled);
		if(!SCSecurityFacade.instance().isSecureMessagingEnabled(getContext())){
			setVisibility(vh.getItemCheckboxSecure(), false);
		}
		else {
			setChecked(vh.getItemCheckboxSecure(), _isSecure);
			bindCheckChangedListener(vh.getItemCheckboxSecure(), new OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton compoundButton,	boolean checked) {
					Ln.d("fc_tmp", "SCGroupDetailController.onCheckedChanged() - checked: %b", checked);
					// only react to changes made by the user, not programmatic ones
					if(compoundButton.isPressed()){
						onCheckedChangedSecure(compoundButton);
					}
				}
			});
		}
	}

	protected void onBindButtonEdit(IGroupDetailViewHolder vh) {
		bindClickListener(vh.getItemButtonEdit(), new OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonEditClick(v);
			}
		});
	}

	protected void onBindEditGroupName(IGroupDetailViewHolder vh) {
		EditText editName = vh.getItemEditGroupName();
		// The watcher only logs whether the title is non-empty; the name is read from the field
		// later by updateGroup.
		bindTextWacther(editName, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Ln.d("fc_tmp", "Title changed; is valid: %b", s.length() > 0);
				
				if (_isEditing) {
					Ln.d("fc_tmp", "* * * TODO: handle edit/save button state!");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	protected void onBindButtonCall(IGroupDetailViewHolder vh) {
		final View v = vh.getItemButtonCall();
		bindClickListener(v, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonCallClick(v);
			}
		});
	}

	protected void onBindButtonViedoCall(IGroupDetailViewHolder vh) {
		final View v = vh.getItemButtonVideoCall();
		bindClickListener(v, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonVideoCallClick(v);
			}
		});
	}
	
	protected void onBindButtonMessage(IGroupDetailViewHolder vh){
		final View v = vh.getItemButtonMessage();
		bindClickListener(v, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonMessageClick(v);
			}
		});
	}
	
	@Override
	public void refreshUserPicture(){
		// The no-argument form allows a download when the local file is missing.
		refreshUserPicture(true);
	}
	
	@Override
	public void refreshUserPicture(boolean tryDownloadIfNotExist) {
		// Resolution: no image key gives the default picture; otherwise the key is reduced with
		// extractKey to a file name under the group's profile media folder, which is decoded when
		// present or downloaded when allowed. Any exception falls back to the default picture.
		try {

			if (getViewHolder().getItemPicture() != null) {
				Ln.d("fc_tmp", "refreshUserPicture() - %s", this.getData().toXml());
				String imageKey = _data.getImage();
				if (StringExtra.isNullOrEmpty(imageKey)) {
					setDefaultPicture();
				} else {
					String filename = RichMessageExtra.extractKey(imageKey);
					File userPictureFile = MediaUtil.getProfileMediaFile(_data.getId(), 
							filename);
					if (userPictureFile != null && userPictureFile.exists()) {
						// The stream is opened here but decoded inside the posted Runnable, on the
						// handler's thread, where the image view is set.
						final InputStream stream = new BufferedInputStream(new FileInputStream(userPictureFile));
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								getViewHolder().getItemPicture().setImageBitmap(BitmapFactory.decodeStream(stream));
							}
						});
						
					} else if (tryDownloadIfNotExist) {
						tryDownloadImage();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			setDefaultPicture();
		}
	}

	/**
	 * Downloads into the same profile media path that refreshUserPicture reads, so once the
	 * download finishes onTransferEvent refreshes the picture from that file.
	 */
	private void tryDownloadImage() {
		String imageKey = _data.getImage();
		Ln.d("fc_tmp", "DefaultGroupDetailMediator.tryDownloadImage() - %s", imageKey);
		
		if(!StringExtra.isNullOrEmpty(imageKey)){
			String filename = RichMessageExtra.extractKey(imageKey);
			File userPictureFile = MediaUtil.getProfileMediaFile(_data.getId(), filename);
			if(userPictureFile == null){
				Ln.w("fc_tmp", "* * * Warning: SCGroupDetailController.tryDownloadImage() - userPictureFile is null!");
			}
			else {
				String destPath = userPictureFile.getAbsolutePath();
				SCRichMessagingManager.instance().loadFile(imageKey, destPath);	
			}
		}
	}

	private void setDefaultPicture() {
		if (getViewHolder().getItemPicture() != null) {
			getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_group_src);
		}
	}

	/**
	 * The call starts only when handleMustBeOnline returns false; exceptions are printed and the
	 * click does nothing more.
	 */
	private void call(boolean isVideo) {
		try {
			if (getData() != null) {
				if (!ConnectionGuard.handleMustBeOnline(getContext(), null)) {
					CallPane.instance().call(this, getData().getId(), false, isVideo, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the sc_board layout for the group id as an Activity, with the message button as the
	 * view argument, under the same online check as call.
	 */
	private void sendMessage() {
		try {
			if (!ConnectionGuard.handleMustBeOnline(getContext(), null)) {
				C2CallSdk.instance().getStartControl().openBoard(getContext(), getViewHolder().getItemButtonMessage(), R.layout.sc_board, getData().getId(), StartType.Activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entering editing switches to Select modus and restarts so the rows reload; leaving only sets
	 * Normal, and the list reloads when setData runs initLoaderHandler.
	 */
	private void updateAdapterModus() {
		ListView list = getViewHolder().getItemListMembers();
		if (list != null && _loaderHandler != null) {
			if (_isEditing) {
				_loaderHandler.setListModus(SCListModus.Select);
				_loaderHandler.restart();
			} else {
				_loaderHandler.setListModus(SCListModus.Normal);
			}
		}
	}

	/**
	 * Replaces the selection under the given key with the current group members, one
	 * addToSelection per member.
	 */
	private void addGroupMembersToSelection(String selectionKey) {
		if (_data != null) {
			SCSelectionManager.instance().clear(selectionKey);
			for (String member : _data.getMembers()) {
				Ln.d("fc_tmp", "DefaultGroupDetailMediator.addGroupMembersToSelection() - %s", member);
				SCSelectionManager.instance().addToSelection(selectionKey, member);
			}
		}
	}

	private Set<String> getSelectedItems() {
		// The selection is read under the "group_members" key.
		return SCSelectionManager.instance().getSelection("group_members");
	}

	public void asyncUpdateGroup() {
		// onPreExecute and onPostExecute run on the main thread around the background updateGroup;
		// a false result shows the create-group-fail toast instead of the settings-saved toast.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(true);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				return updateGroup();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				setEditing(false);
				showProgressDialog(false);
				int messageId = result ? R.string.sc_msg_std_settings_saved : R.string.sc_msg_create_group_fail;
				updateAdapterModus();
				ToastExtra.showToast(getContext(), messageId, Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		}.execute();
	}

	/**
	 * Works on a copy so _data changes only after the service accepts the update; returns false
	 * when _data is null, the check fails or anything throws.
	 */
	public boolean updateGroup() {
		boolean success = false;
		if (_data != null) {
			Ln.d("fc_tmp", "SCGroupDetailController.updateGroup()");
			try {
				final SCFriendGroup dataClone = new SCFriendGroup(_data);
				if (isEditing()) {
					TextView editTitle = getViewHolder().getItemEditGroupName();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);

					Set<String> selectedItems = getSelectedItems();
					// A null selection is logged as -1.
					Ln.d("fc_tmp", "SelectedItems: %s", selectedItems == null ? -1 : selectedItems.size());
					// Editing needs at least two selected members: with one or none the method
					// returns false before the service is contacted.
					if (selectedItems == null || selectedItems.size() < 2)
						return success;
					else {
						Ln.d("fc_tmp", "SelectedItems: %s", Arrays.toString(selectedItems.toArray()));
					}

					dataClone.setMembers(selectedItems);
					dataClone.setName(editTitle.getText().toString());

				}

				String xml = dataClone.toXml();
				Ln.d("fc_tmp", "DefaultGroupDetailMediator.updateGroup() - %s", xml);
				// An empty XML string counts as failure and nothing is sent.
				if (!StringExtra.isNullOrEmpty(xml)) {
					success = C2CallServiceMediator.instance().updateFriendGroup(xml);
					if (success) {
						// setData runs through the handler, so the view holder, decorator and
						// loader handler are touched on the handler's thread rather than the
						// background thread.
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								setData(dataClone);
								SCCoreFacade.instance().updateFriendList();
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}

	@Override
	public String getUserid() {
		return _data != null ? _data.getId() : null;
	}
	
	/**
	 * Posting through the handler lets background code show or hide the dialog; the super call
	 * uses the base implementation of showProgressDialog.
	 */
	public void showProgressDialogFromBackground(final boolean show){
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				SCGroupDetailController.super.showProgressDialog(show);
			}
		});
	}
	
	/**
	 * Delivered on the main thread by the event bus, as is the upload callback below.
	 */
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	public void onEvent(SCDownloadEvent evt) {
		onTransferEvent(evt);
	}

	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	public void onEvent(SCUploadEvent evt) {
		onTransferEvent(evt);
	}
	
	public void onTransferEvent(SCBaseTransferEvent evt){
		Ln.d("fc_tmp", "SCGroupDetailController.onTransferEvent(): %s", evt);
		if(getData() == null){
			Ln.w("fc_tmp", "* * * Warning: SCGroupDetailController.onTransferEvent() - data is null!");
			return;
		}
		// Events are matched by substring: any key containing the group id counts, for example a
		// key with "g42" in its path for group "g42".
		boolean isRelatedKey = evt.getKey().contains(getData().getId());
		if(!isRelatedKey)
			return;
		
		// A key containing "/thumb-" is a thumbnail; it only updates the stored small image and
		// leaves the group's image key and the picture view unchanged.
		boolean isThumb = evt.getKey().contains("/thumb-");
				
		switch(evt.getState()){
		case Started:
			showProgressDialogFromBackground(true);
			break;
		case Pending:
			Ln.d("fc_tmp", "SCGroupDetailController.onTransferEvent() - progress: %d", evt.getProgress());
			break;
		case Finished:
			if(isThumb){
				String thumb = evt.getPath();
				Ln.d("fc_tmp", "SCGroupDetailController.onTransferEvent() - thumb : %s", thumb);
				if(!StringExtra.isNullOrEmpty(thumb)){
					try {
						Dao<SCFriendData, String> dao = SCFriendData.dao();
						SCFriendData contact = dao.queryForId(_data.getId());
						if(contact != null){
							contact.setImageSmall(evt.getKey());
							dao.update(contact);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				break;
			}
			

			// A finished full-size transfer becomes the group's image key and the stored large
			// image; a failed database update breaks out before the picture refresh.
			this.getData().setImage(evt.getKey());
			try {
				Dao<SCFriendData, String> dao = SCFriendData.dao();
				SCFriendData contact = dao.queryForId(_data.getId());
				if(contact != null){
					contact.setImageLarge(evt.getKey());
					dao.update(contact);
				}
				} catch (Exception e) {
						e.printStackTrace();
						break;
					}
			refreshUserPicture();
			this.showProgressDialog(false);
			this.refreshUserPicture();								
			// Only uploads save, so the new image key in _data reaches the service through
			// asyncUpdateGroup; downloads only refresh the view.
			if( evt.getTransferType() == SCBaseTransferEvent.TransferType.Upload)
				this.save();
			break;
		}
	}  
}
