/*
 * Abstract base for contact rows bound to SCFriendData. A row click and a picture click both start
 * SCContactDetailFragmentActivity with the friend's id and user type as extras. The details button
 * opens group detail with StartType.Auto, or for a non-group a contact popup via ContactExtra.
 * Detaching the view removes this attach listener and calls onDestroy, so the controller's
 * lifetime ends with its view.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.contacts.ContactsListModus;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.fragments.SCContactDetailFragment;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;

public abstract class BaseContactListItemController<V extends IFriendListItemViewHolder> extends SCBasePictureListItemController<SCFriendData, V> implements IBaseContactListItemController<V> {

	private ContactsListModus _modus;
	
	public BaseContactListItemController(View view, SCViewDescription viewDescription, SCFriendData data) {
		super(view, viewDescription, data);
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		Ln.d("fc_tmp", "DefaultContactListItemMediator.onViewAttachedToWindow() - %s", v);
		
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		Ln.d("fc_tmp", "DefaultContactListItemMediator.onViewDetachedFromWindow() - %s", v);
		// Removes this controller from the view's attach listeners before tearing down, so a later
		// attach or detach of the same view does not call back into it.
		v.removeOnAttachStateChangeListener(this);
		onDestroy();
	}

	@Override
	public void onMainViewClick(View v) {
		Ln.d("fc_tmp", "DefaultContactListItemMediator.onMainViewClick()");
		showBoard(getData().getId());
	}
	
	/**
	 * The id and user type in the intent are read from getData(), not from the userid parameter.
	 */
	public void showBoard(String userid) {
		Intent detailIntent = new Intent(getContext(), SCContactDetailFragmentActivity.class);
		// onPictureViewClick builds the same intent with the same literal extra keys, so a change
		// to a key must be made in both places.
		detailIntent.putExtra("sc_extra_userids", 		getData().getId());
		detailIntent.putExtra("sc_extra_user_type", 	getData().getUserType());
		getContext().startActivity(detailIntent);

	}


	@Override
	public void onPictureViewClick(View v) {
		Ln.d("fc_tmp", "DefaultContactListItemMediator.onPictureviewClick()");
		Intent intent = new Intent(getContext(), SCContactDetailFragmentActivity.class);
		intent.putExtra("sc_extra_userids", getData().getId());
		intent.putExtra("sc_extra_user_type", getData().getUserType());
		getContext().startActivity(intent);
		
	}

	@Override
	public 	void onButtonDetailsClick(View anchor){
		if (getData().getManager().isGroup()) {
			// A group opens with StartType.Auto here, not StartType.Activity as in
			// SCFriendListItemController.
			onShowGroupDetailDetail(anchor);
		} else {
			onShowContactDetail(anchor);
		}
	}
	
	private void onShowGroupDetailDetail(View anchor) {
		C2CallSdk.startControl().openGroupDetail(getContext(), 
        		getView(), 
        		R.layout.sc_group_detail, 
        		getData().getId(), 
        		StartType.Auto);
	
	}


	/**
	 * Contact detail is shown as a popup anchored to the row view, not to the anchor argument.
	 */
	private void onShowContactDetail(View anchor) {
		ContactExtra.showContactDetilPopup(getContext(), R.layout.sc_contact_detail, getData(), getView());
	}

	@Override
	protected  void onBindViewHolder(V viewHolder){
		Ln.d("fc_tmp", "DefaultContactListItemMediator.onBindViewHolder()");
		
		super.onBindViewHolder(viewHolder);
		// The details button is wired after the base binding so its click reaches
		// onButtonDetailsClick.
		onBindButtonDetails(viewHolder);
	}
	
	private void onBindButtonDetails(IFriendListItemViewHolder viewHolder){
		bindClickListener(viewHolder.getItemButtonDetails(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonDetailsClick(v);
			}
		});
	}

}
