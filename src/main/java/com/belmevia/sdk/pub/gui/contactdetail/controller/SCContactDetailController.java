/*
 * Drives a contact detail screen: it holds a friend record and its optional extra-data record, has
 * a decorator redraw the views from them, and wires the view holder's buttons to call, message,
 * invite, favorite, add-number and save actions. onCreate draws once and registers an address-book
 * observer that onDestroy unregisters; on a change, a local contact is reloaded and handed to
 * setData, which decorates again. Editing goes through setEditing, which opens the system contact
 * editor for local contacts instead of entering edit mode. save copies the number rows into the
 * extra data and then, in a background task, either removes the contact or writes it as XML before
 * leaving edit mode.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.TableLayout;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.ConnectionGuard;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.globalcallpane.CallPane;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.XmlExtra;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.datamanager.FriendExtraManager;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.gui.contactdetail.decorator.IContactDetailDecorator;
import com.belmevia.sdk.pub.gui.contactdetail.decorator.SCContactDetailDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCEditModusChangedEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.dialog.SCMessageBox;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.UUID;

public class SCContactDetailController extends SCBasePictureController<IContactDetailViewHodler> implements
		IContactDetailController {

	/**
	 * Null until setData receives a non-null friend; several actions check it before doing
	 * anything.
	 */
	private SCFriendData _data;
	/**
	 * Looked up by the friend's email in setData and left unchanged when that email is null;
	 * onCreateExtraDataIfNecessary creates one when it is still null.
	 */
	private SCFriendExtraData _extraData;
	/**
	 * Changed only by setEditing for non-local contacts; save writes nothing unless this is true.
	 */
	private boolean _isEditing = false;
	/**
	 * Never left null by setContactDetailDecorator, which matters because onUpdate throws on a
	 * null decorator.
	 */
	private IContactDetailDecorator _detailDecorator = new SCContactDetailDecorator();

	public SCContactDetailController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		// onUpdate ignores both flags, so this call just decorates the views from the current
		// data.
		update(true, true);

		// With notifyForDescendants set to true, a change to any contact under this URI triggers
		// the observer, not just a change to the contact shown here.
		context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
				_contactObserver);

	}

	@Override
	public synchronized void onDestroy() {
		// Balances the registration made in onCreate.
		getContext().getContentResolver().unregisterContentObserver(_contactObserver);
		super.onDestroy();
	}

	public void setContactDetailDecorator(IContactDetailDecorator detailDecorator) {
		_detailDecorator = (detailDecorator != null ? detailDecorator : new SCContactDetailDecorator());
	}

	@Override
	public void setData(SCFriendData data) {
		// A null argument is ignored, so the previous friend and its extra data stay in place.
		if(data != null) {
			Ln.d("fc_tmp", "SCContactDetailController.setData() - email: %s", data.getEmail());
			_data = data;
			if(_data.getEmail() != null) {
				_extraData = FriendExtraManager.queryByEmail(_data.getEmail());
				if(_extraData != null)
					_extraData.getManager().refresh();
				Ln.d("fc_tmp", "SCContactDetailController.setData() - set extra data: %s, id: %s", _extraData, 
						(_extraData != null ? _extraData.getId() : null));
			}

			// Decorates after both fields are set, so the decorator sees the new friend together
			// with its extra data.
			if(_detailDecorator != null) {
				_detailDecorator.decorate(this);
			}
		}
	}

	@Override
	public SCFriendData getData() {
		return _data;
	}

	@Override
	public void onButtonVideoCallClick(View v) {
		call(true);
	}

	@Override
	public void onButtonCallClick(View v) {
		call(false);
	}
	
	@Override
	public void onButtonMessageClick(View v) {
		sendMessage();
	}
	
	@Override
	public void onButtonInviteClick(View v) {
		// Does nothing once extra data exists. Display names containing "@" skip the split and
		// leave both name parts null; other names go through splitAtLast on a space.
		if(_extraData == null) {
			String dname = _data.getDisplayName();
			StringPair names = new StringPair(null, null);
			if(!dname.contains("@")) {
				names = StringExtra.splitAtLast(_data.getDisplayName(), " ");
			}
			SCInvitation invitation = new SCInvitation(names.first, names.second, _data.getEmail());
			C2CallSdk.startControl().openInvite(getContext(), v, R.layout.sc_invite, invitation, StartType.Auto);
		}
	}

	@Override
	public SCChoiceDialog onCreateAddNumberDialog() {
		return C2CallSdk.dialogFactory().createAddNumberDialog(this);
	}
	
	@Override
	public void onButtonAddNumberClick(View v) {
		Ln.d("fc_tmp", "SCContactDetailController.addNumberClicked()");
		SCChoiceDialog dlg = onCreateAddNumberDialog();
		// The dialog factory's result is null-checked, so a factory that returns null simply shows
		// nothing.
		if(dlg != null) {
			dlg.show();
		}
	}
	
	@Override
	public void onSectionAddNumberClick(View v) {
		onButtonAddNumberClick(v);
	}
	

	@Override
	public void onButtonSaveClick(View v) {
		save();
	}
	
	public boolean toggleFavorite() {
		// _data and getData() refer to the same field, so the read and the write go to the same
		// manager.
		boolean curValue = _data.getManager().isFavorite();
		getData().getManager().setFavorite(!curValue);
		if(_detailDecorator != null)
			_detailDecorator.onDecorateFavorite(this);
		final String message = String.format(
				(curValue ? getContext().getString(R.string.sc_msg_friend_removed_favorite) : 
					getContext().getString(R.string.sc_msg_friend_added_favorite)), _data.getManager().getDisplayName());
		Ln.d("fc_tmp", "SCContactDetailController.toggleFavorite() - %b => %s", curValue, message);
		// Returns the value before the toggle: true means the contact was a favorite and no longer
		// is.
		return curValue;
	}
	
	@Override
	public void onIconFavoriteClick(View v) {
		toggleFavorite();
	}
	

	@Override
	protected IContactDetailViewHodler onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCContactDetailViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IContactDetailViewHodler vh) {
		super.onBindViewHolder(vh);
		// Each bind method attaches a listener only when the holder returns that view, so a layout
		// without a given button just gets no handler for it.
		onBindButtonVideoCall(vh);
		onBindButtonCall(vh);
		onBindButtonMessage(vh);
		onbindButtonInvite(vh);
		onBindButtonAddNumber(vh);
		onBindSectionAddNumber(vh);
		onBindButtonSave(vh);
		onBindIconFavorite(vh);
	}
	
	private void onBindButtonVideoCall(IContactDetailViewHodler vh) {
		View v = vh.getItemButtonVideoCall();
		if(v != null)
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onButtonVideoCallClick(v);
				}
			});
	}

	private void onBindButtonCall(IContactDetailViewHodler vh) {
		View v = vh.getItemButtonCall();
		if(v != null)
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onButtonCallClick(v);
				}
			});
	}
	

	private void onBindButtonMessage(IContactDetailViewHodler vh) {
		View v = vh.getItemButtonMessage();
		if(v != null)
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onButtonMessageClick(v);
				}
			});
	}
	
	private void onbindButtonInvite(IContactDetailViewHodler vh) {
		View v = vh.getItemButtonInvite();
		if(v != null)
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onButtonInviteClick(v);
				}
			});
	}
	
	
	private void onBindButtonAddNumber(IContactDetailViewHodler vh) {
		View v = vh.getItemButtonAddNumber();
		if(v != null)
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onButtonAddNumberClick(v);
				}
			});
	}
	
	private void onBindSectionAddNumber(IContactDetailViewHodler vh) {
		View v = vh.getItemSectionAddNumber();
		if(v != null)
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onSectionAddNumberClick(v);
				}
			});
	}
	
	private void onBindButtonSave(IContactDetailViewHodler vh) {
		View v = vh.getItemButtonSave();
		if(v != null)
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onButtonSaveClick(v);
				}
			});
	}
	
	private void onBindIconFavorite(IContactDetailViewHodler vh) {
		View v = vh.getItemIconFavorite();
		if(v != null)
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onIconFavoriteClick(v);
				}
			});
	}

	private void call(boolean useVideo) {
		// Proceeds only when handleMustBeOnline returns false. A contact in Push status gets a
		// call-me push message instead of a call.
		if (getData() != null && !ConnectionGuard.handleMustBeOnline(getContext(), null)) {
			if (getData().getManager().getStatus() == SCOnlineStatus.Push) {
				push();
			}
			else {
				onCall(getUserid(), useVideo);
			}
		}
	}
	
	protected void onCall(String number, boolean useVideo) {
		// Tells CallPane whether the target is a phone number, based on isPositiveInteger; any
		// other string is passed through as the target as it is.
		boolean isPhoneNumber = StringExtra.isPositiveInteger(number);
		CallPane.instance().call(this, number, isPhoneNumber, useVideo, false);
	}
	
	protected String getCallmePushMessage() {
		// Uses the stored key_defaultPushMessage preference and falls back to sc_push_default_text
		// when it is not set.
		return PreferenceExtra.getString(getContext(), getContext().getString(R.string.key_defaultPushMessage),
				getContext().getString(R.string.sc_push_default_text));
	}
	
	protected boolean onSendCallmePush(String message) {
		return C2CallServiceMediator.instance()
				.sendPushMessage(1,  getUserid(), message);
		
	}

	private void push() {
		if(getData() != null && !ConnectionGuard.handleMustBeOnline(getContext())) {
			// The message is read on the calling thread, so the background step only sends it.
			final String pushMessage = getCallmePushMessage();
			SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>(getContext()) {
				@Override
				protected Boolean doInBackground(Void... params) {
					final boolean success = onSendCallmePush(pushMessage);
					return success;
				}

				@Override
				protected void onSuccess(Boolean result) {
					// A true result shows the push-sent info box; false shows the generic error
					// box.
					if (result) {
						SCMessageBox.showInfo(getContext(), getContext().getString(R.string.sc_msg_push_sent));
					}
					else {
						SCMessageBox.showError(getContext(), getContext().getString(R.string.sc_msg_unknown_error));
					}
				}
			};
			task.execute();
		}
	}
	
	private void sendMessage() {
		if(getData() != null && !ConnectionGuard.handleMustBeOnline(getContext(), null)) {
			// Opens the message board for this user id, anchored at the message button.
			C2CallSdk.instance()
				.getStartControl()
				.openBoard(getContext(), getViewHolder().getItemButtonMessage(), R.layout.sc_board, getUserid(), StartType.Activity);
		}
	}
	
	@Override
	public boolean onCreateExtraDataIfNecessary() {
		boolean loadNumbers = false;
		if(_data != null && _extraData == null) {
			// A random UUID with its dashes removed gives a 32-character hex string, used as the
			// new record's id.
			final String userid = UUID.randomUUID().toString().replace("-", "");
			final String email = _data.getEmail();
			_extraData = new SCFriendExtraData(userid, email);
			loadNumbers = true;
		}
		// True only when a new record was created here; false when no friend is set or a record
		// already exists.
		return loadNumbers;
	}

	protected void onEditModusChanged(boolean isEditing) {
		if(_detailDecorator != null)
			_detailDecorator.decorate(this);
		// Decorates first so the views switch mode, then fires the event for listeners.
		fireEvent(new SCEditModusChangedEvent());
	}

	@Override
	public void save() {
		Ln.d("fc_tmp", "SCContactDetailControl.save()");
		// Without a friend, extra data or edit mode, nothing is written, but the screen still
		// leaves edit mode, redraws and hides the save button.
		if(_data == null || _extraData == null || !_isEditing) {
			setEditing(false);
			onUpdate(false, true);
			if(getViewHolder().getItemButtonSave() != null) 
				getViewHolder().getItemButtonSave().setVisibility(View.GONE);
			return;
		}
		
		
		try {
			SimpleAsyncTask<?> task = new SimpleAsyncTask<Boolean>(getContext(), 500) {
				@Override
				protected Boolean doInBackground(Void... params) {
					
					Boolean rc = Boolean.FALSE;
					// Copies the table rows into _extraData first, so the mask check below
					// reflects the user's edits.
					onUpdateExtraNumbers();
					Ln.d("fc_tmp", "SCContactDetailControl.save() - start background task");
					// An empty mask means no numbers remain, so the contact is removed on the
					// service rather than written.
					if (_extraData.getManager().getPhoneNumberMask(false).isEmpty()) {
						Ln.d("fc_tmp", "SCContactDetailControl.save() - removing contact: %s", _extraData.getId());
						rc = C2CallServiceMediator.instance().removeContact(_extraData.getId());
					}
					else {
						// Drops empty entries before serializing, so they do not end up in the
						// XML.
						_extraData.getManager().removeEmptyNumbers();

							String xml = XmlExtra.toXml(_extraData);
							Ln.d("fc_tmp", "SCContactDetailControl.save() - xml: %s", xml);
							rc = C2CallServiceMediator.instance().writeContact(xml);
					}
					return rc;

				}

				@Override
				protected void onSuccess(Boolean result) {
					// Repeats the reset done by the early-return path: leave edit mode, redraw and
					// hide the save button.
					setEditing(false);
					onUpdate(false,  true);
					if(getViewHolder().getItemButtonSave() != null) 
						getViewHolder().getItemButtonSave().setVisibility(View.GONE);
					
				}

				@Override
				protected void onFinished() {
					// Hides the soft keyboard once the task has finished.
					getContext().getWindow().setSoftInputMode(
						      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					
				}
				
			};
			task.setCancelable(true);
			task.execute();
		} 
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Rebuilds _extraData's phone numbers from the table rows. For example, rows (Mobile, "123")
	 * and (Work, "") set Mobile to 123 and remove Work. If the table is null, the numbers stay as
	 * they are.
	 */
	protected void onUpdateExtraNumbers() {
		Ln.d("fc_tmp", "SCContactDetailController.onUpdateExtraNumbers()");
		 TableLayout table = getViewHolder().getItemTableExtraNumbers();
		 if(table != null) {
			 // Cleared first, so numbers whose rows are gone from the table do not survive.
			 _extraData.getPhoneNumbers().clear();
			 for(int i = 0; i < table.getChildCount(); i++) {
				 final View child = table.getChildAt(i);
				 // Rows that do not implement IContactDetailNumberRow are logged and skipped.
				 if(!(child instanceof IContactDetailNumberRow)) {
					 Ln.w("fc_tmp", "* * * Warning: SCContactDetailController.onUpdateExtraNumbers() - table row '%s' should implement 'IContactDetailNumberRow'", child);
					 continue;
				 }
				 final String number = ((IContactDetailNumberRow)child).getNumber();
				 final SCPhoneNumberType type =  ((IContactDetailNumberRow)child).getType();
				 Ln.d("fc_tmp", "SCContactDetailController.onUpdateExtraNumbers() - number: %s, type: %s", number, type);
				 if(StringExtra.isNullOrEmpty(number)) {
					 _extraData.getManager().removeNumber(type);
				 }
				 else {
					_extraData.getManager().setPhoneNumber(type, number);
				 }
			 }
		 }
	}

	@Override
	public void setEditing(boolean isEditing) {
		Ln.d("fc_tmp", "SCContactDetailController.setEditing() - %b", isEditing);
		// Local address-book contacts are not edited in place: the system editor opens and
		// _isEditing stays unchanged.
		if(getData().getManager().isLocal()) {
			onEditAddressbookContact();
		}
		else {
			_isEditing = isEditing;
			onEditModusChanged(isEditing);
		}
	}

	protected void onEditAddressbookContact() {
		if(getData().getManager().isLocal()){ 
			Intent editIntent = new Intent(Intent.ACTION_EDIT);
			Uri contactUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, Long.parseLong(getUserid()));
			editIntent.setData(contactUri);
			getContext().startActivity(editIntent);
		}
	}

	@Override
	public boolean isEditing() {
		return _isEditing;
	}

	private synchronized void update(boolean updateExtraNumbers, boolean updatePriceInfo) {
		onUpdate(updateExtraNumbers, updatePriceInfo);
	}
	
	/**
	 * Both flags are unused here; every caller ends up decorating.
	 */
	protected synchronized void onUpdate(boolean updateExtraNumbers, boolean updatePriceInfo) {
		if(_detailDecorator == null)
			throw new IllegalStateException("ContactDetailDecorator must not be null");
		else {
			_detailDecorator.decorate(this);
		}
	}

	protected boolean onSendSMS(String number) {
		// Converts the number to E.164 first; an empty or null result returns false and opens no
		// board.
		String numberToCall = PhoneNumberConverter.instanceE164().convert(number);
		return StringExtra.isNullOrEmpty(numberToCall) ? 
				false : C2CallSdk.instance().getStartControl()
					.openBoard(getContext(), null, R.layout.sc_board, numberToCall, StartType.Auto);
		
	}
	
	protected boolean onCallNumber(String number) {
		boolean rc = false;
		String numberToCall = PhoneNumberConverter.instanceE164().convert(number);
		Ln.d("fc_tmp", "SCContactDetailController.onCallNumber() - e164 number: %s (orig: %s)", numberToCall, number);
		// Returns true only when the conversion produced a number and the call was started.
		if(!StringExtra.isNullOrEmpty(numberToCall)) {
			rc = true;
			onCall(numberToCall, false);
		}
		return rc;
	}
	
	@Override
	public void onNumberDeleteClicked(View v, SCPhoneNumberType type) {
		if(_extraData != null && _extraData.getManager() != null) {
			// Setting null clears the number stored under this type.
			_extraData.getManager().setPhoneNumber(type, null);
		}
		
	}
	
	@Override
	public void onNumberTextChanged(View v, SCPhoneNumberType type, CharSequence s) {
		if(_extraData == null) {
		}
	}
	
	@Override
	public void onNumberSmsClicked(View v, SCPhoneNumberType type, String number) {
		onSendSMS(number);
	}
	
	@Override
	public void onNumberCallClicked(View v, SCPhoneNumberType type, String number) {
		Ln.d("fc_tmp", "SCContactDetailController.onNumberCallClicked() - number: %s", number);
		onCallNumber(number);
	}

	@Override
	public String getUserid() {
		// Returns null when no friend is set.
		return _data != null ? getData().getId() : null;
	}

	@Override
	public SCFriendExtraData getExtraData() {
		return _extraData;
	}


	// Reloads the shown contact when the local address book changes
	private final ContentObserver _contactObserver = new ContentObserver(getHandler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Ln.d("fc_tmp", "SCContactDetailController.onChange()");
			try {
			if(_data != null) {
				try {
					// Only address-book contacts are reloaded. The new data reaches setData
					// through a post to the handler, so decoration runs on the handler's thread.
					if(_data.getManager().isLocal()) {
						final SCFriendData newData = ContactsContractUtil.loadContact(getContext(), 
								Long.parseLong(getUserid()));
						getHandler().post(new Runnable() {
							
							@Override
							public void run() {
								setData(newData);
								
							}
						});
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	

}
