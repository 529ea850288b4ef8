/*
 * Controls one row of a contact list bound to an SCFriendData. Clicks on the row or its picture
 * open the contact detail screen. The details button opens group or contact detail, depending on
 * whether the data's manager reports a group. A long click shows a choice dialog from the SDK
 * dialog factory. Binding adds the details button listener after the base binding, and detaching
 * from the window removes the listener and destroys the controller. Events sent to the request
 * listener check it for null first, because the factory may not set one.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCOpenBoardEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenContactDetailEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenGroupDetailEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

public class SCContactListItemController 
	extends 
		SCBasePictureListItemController<SCFriendData, IContactListItemViewHolder>
		implements IContactListItemController {

	public SCContactListItemController(View view,
			SCViewDescription viewDescription, SCFriendData data) {
		super(view, viewDescription, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewAttachedToWindow(View v) {

	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		// The listener is removed before onDestroy so a later attach of the same view does not
		// call back into this destroyed controller.
		v.removeOnAttachStateChangeListener(this);
		onDestroy();
	}

	@Override
	public void onMainViewClick(View v) {
		Ln.d("fc_tmp", "SCContactDListItemController.onMainViewClick()");
		this.openDetail();
	}

	@Override
	public void onMainViewLongClick(View v) {
		Ln.d("fc_tmp", "SCContactDListItemController.onMainViewLongClick()");
		onShowContextDialog();
	}


	public void showBoard(String userid) {
		// Without a request listener the board event is dropped silently.
		if(getRequestListener() != null) {
			getRequestListener().onControllerEvent(new SCOpenBoardEvent(userid));
		}
	}

	@Override
	public void onPictureViewClick(View v) {
		Ln.d("fc_tmp", "SCContactDListItemController.onPictureviewClick()");
		openDetail();
	}

	@Override
	public void onButtonDetailsClick(View anchor) {
		// The details button is the only entry point that picks group detail; row and picture
		// clicks go through openDetail, which always opens contact detail.
		if(getData().getManager().isGroup()){
			onShowGroupDetailDetail(anchor);
		}
		else {
			onShowContactDetail(anchor);
		}
	}
	
	@Override
	public boolean openDetail() {
		// The row's own view is passed rather than an anchor, and true is returned in every case.
		onShowContactDetail(getView());
		return true;
	}

	private void onFireOpenContactDetailEvent() {
		if(getRequestListener() != null) {
			getRequestListener().onControllerEvent(
					new SCOpenContactDetailEvent(
							getData().getId(), 
							getData().getUserType()));
		}
	}

	protected void onFireGroupDetailEvent() {
		if(getRequestListener() != null) {
			// The group is built off the main thread, and onSuccess forwards it in an open-group
			// event; the listener is checked only before the task starts.
			new SimpleAsyncTask<SCFriendGroup>(getContext()) {

				@Override
				protected SCFriendGroup doInBackground(Void... params) {
					return ContactExtra.createFriendCallerGroup(getData().getId());
				}
				
				@Override
				protected void onSuccess(SCFriendGroup result) {
					getRequestListener().onControllerEvent(
							new SCOpenGroupDetailEvent(result));
				}
				
			}.execute();
		}
	}

	private void onShowGroupDetailDetail(View anchor) {
		// Group detail starts as an Activity using the group layout and only the row's id, while
		// contact detail receives the whole data object.
		C2CallSdk.startControl().openGroupDetail(
				getContext(), 
				getView(),
				R.layout.sc_group_detail, 
				getData().getId(), StartType.Activity);
	}


	private void onShowContactDetail(View anchor) {
		final String name = getData().getDisplayName();
		final String email = getData().getEmail();
		Ln.d("fc_tmp", "SCContactDListItemController.onShowContactDetail() - name: %s, email: %s, type: %d", 
				name, email, getData().getUserType());
		C2CallSdk.startControl().openContactDetail(
				getContext(), 
				getView(), 
				R.layout.sc_contact_detail, 
				getData(), StartType.Activity);
	}

	@Override
	protected IContactListItemViewHolder onCreateViewHolder(View view,
			SCViewDescription viewDescription) {
		return new SCContactListItemViewHolder(view, viewDescription);
	}

	@Override
	protected void onBindViewHolder(IContactListItemViewHolder viewHolder) {
		Ln.d("fc_tmp", "SCContactDListItemController.onBindViewHolder()");
		// The base binding runs first, so the picture and shared fields are set before the details
		// button listener is attached.
		super.onBindViewHolder(viewHolder);

		onBindButtonDetails(viewHolder);
	}

	private void onBindButtonDetails(IContactListItemViewHolder viewHolder) {
		bindClickListener(viewHolder.getItemButtonDetails(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonDetailsClick(v);
			}
		});
	}

	/**
	 * Subclasses can override this hook to supply a different dialog or return null to suppress
	 * it.
	 */
	protected SCChoiceDialog onCreateContextDialog() {
		return C2CallSdk.dialogFactory().createContactListItemDialog(this);
	}

	protected void onShowContextDialog() {
		SCChoiceDialog dlg = onCreateContextDialog();
		// A null dialog means the long click does nothing.
		if(dlg != null) {
			dlg.show();
		}
	}

}
