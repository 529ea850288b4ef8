/*
 * Controls one friend row in a list. Clicks on the row, the picture or the details button open
 * group or contact detail depending on whether the friend's manager reports a group. A long click
 * shows a choice dialog whose actions can toggle favorites or share the call-me link. onCreate
 * registers an observer on the presence provider that re-decorates the row whenever presence
 * changes. onDestroy, also reached when the view detaches, removes that observer again, so every
 * onCreate needs a matching destroy. The row is fixed in Normal mode and is never selectable.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.ShareExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCOpenBoardEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenContactDetailEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenGroupDetailEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.Observable;
import java.util.Observer;

public class SCFriendListItemController extends SCBasePictureListItemController<SCFriendData, IFriendListItemViewHolder> implements IFriendListItemController {

	/**
	 * Re-decoration is posted through the handler instead of running inside update, so the views
	 * are touched on that handler's thread; when getHandler returns null the change is dropped.
	 */
	private final Observer 			_presenceObserver = new Observer()  {

									
									@Override
									public void update(Observable observable, Object data) {
										Handler uiHandler = getHandler();
										if(uiHandler != null){
											uiHandler.post(new Runnable() {
												
												@Override
												public void run() {
													onDecorate();
												}
											});
										}
									}
								};
	
	public SCFriendListItemController(View view, SCViewDescription viewDescription, SCFriendData data) {
		super(view, viewDescription, data);
	}

	@Override
	public void onDestroy() {
		Providers.getPresenceProvider().deleteObserver(_presenceObserver);
		super.onDestroy();
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		
	}

	/**
	 * Detaching unregisters this listener and destroys the controller, which removes the presence
	 * observer; onViewAttachedToWindow is empty, so a reattached view does not listen again.
	 */
	@Override
	public void onViewDetachedFromWindow(View v) {
		v.removeOnAttachStateChangeListener(this);
		onDestroy();
	}

	@Override
	public void onMainViewClick(View v) {
		Ln.d("fc_tmp", "SCFriendListItemController.onMainViewClick()");
		openDetail();
	}

	@Override
	public void onMainViewLongClick(View v) {
		Ln.d("fc_tmp", "SCFriendListItemController.onMainViewLongClick()");
		onShowContextDialog();
	}

	/**
	 * Sends an open-board event for the given user id to the request listener; nothing happens
	 * when no listener is set.
	 */
	public void showBoard(String userid) {
		if(getRequestListener() != null){
			getRequestListener().onControllerEvent(new SCOpenBoardEvent(userid));
		}
	}

	@Override
	public void onPictureViewClick(View v){
		Ln.d("fc_tmp", "SCFriendListItemController.onPictureviewClick()");
		openDetail();
	}


	@Override
	public 	void onButtonDetailsClick(View anchor){
		if (getData().getManager().isGroup()) {
			onShowGroupDetail(anchor);
		} else {
			onShowContactDetail(anchor);
		}
	}
	
	/**
	 * Uses the row view as anchor and always returns true.
	 */
	@Override
	public boolean openDetail() {
		if (getData().getManager().isGroup()) {
			onShowGroupDetail(getView());
		} else {
			onShowContactDetail(getView());
		}
		return true;

	}
	
	/**
	 * Sends the friend's id and user type to the request listener; nothing happens when no
	 * listener is set.
	 */
	private void onFireOpenContactDetailEvent(){
		if(getRequestListener() != null){
			getRequestListener().onControllerEvent(
					new SCOpenContactDetailEvent(getData().getId(), getData().getUserType()));
		}
	}
	
	/**
	 * The group is built from the friend id in the background, and the open-group event is sent
	 * only from onSuccess, after the task finishes.
	 */
	protected void onFireGroupDetailEvent(){
		if(getRequestListener() != null){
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

	/**
	 * The anchor argument is not used; the row view and the friend id are passed, and the detail
	 * starts as an Activity.
	 */
	protected void onShowGroupDetail(View anchor) {
        C2CallSdk.startControl().openGroupDetail(getContext(), 
        		getView(), 
        		R.layout.sc_group_detail, 
        		getData().getId(), StartType.Activity);
	}


	/**
	 * The whole SCFriendData object is handed over, not just its id.
	 */
	protected void onShowContactDetail(View anchor) {
		Ln.d("fc_tmp", "SCFriendListItemController.onShowContactDetail() - context: ", getContext());

		C2CallSdk
				.startControl()
				.openContactDetail(getContext(), getView(),
						R.layout.sc_contact_detail, getData(),
						StartType.Activity);
	}

	@Override
	public void onCreate(Activity context,
			SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		
		// Registered after super.onCreate; onDestroy removes this same observer instance.
		Providers.getPresenceProvider().addObserver(_presenceObserver);

	}

	@Override
	protected IFriendListItemViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCFriendListItemViewHolder(v, vd);
	}

		/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController#onBindViewHolder(com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder)
	 */
	@Override
	protected void onBindViewHolder(IFriendListItemViewHolder viewHolder) {
		super.onBindViewHolder(viewHolder);
		// The details button is wired after the base binding, and its clicks route through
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

	@Override
	public SCListModus getModus() {
		// Always Normal; setModus below ignores its argument, so the mode cannot change.
		return SCListModus.Normal;
	}

	@Override
	public void setModus(SCListModus modus) {
		
	}

	@Override
	public boolean isSelectable() {
		return false;
	}
	
	protected SCChoiceDialog onCreateContextDialog(){
		return C2CallSdk.dialogFactory().createFriendListItemDialog(this);
	}
	protected void onShowContextDialog(){
		// The dialog factory may return null, in which case a long click shows nothing.
		SCChoiceDialog dlg = onCreateContextDialog();
		if(dlg != null)
			dlg.show();
	}
	
	@Override
	public boolean toggleFavorites() {
		String userid = getData().getId();
		// A friend without an id cannot be toggled, so this returns false.
		if(userid == null){
			return false;
		}
		
		try {
			// The returned value is the new favorite state; onDecorate runs right after so the row
			// shows it, and any exception yields false.
			boolean on = getData().getManager().toggleFavorite();
			onDecorate();
			return on;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}

	@Override
	public boolean shareCallmeLink() {
		try{
			// Sharing goes ahead only if the profile handler says this friend is the call-me link,
			// the link object exists and its text is non-empty; each failed check returns false.
			boolean isCallmeLink = SCProfileHandler.instance().isCallmeLink(getData());
			if(isCallmeLink == false){
				return false;
			}
			SCCallMeLink callmeLink = SCProfileHandler.instance().getCallMeLink();
			if(callmeLink == null){
				return false;
			}
			String link = callmeLink.getLink();
			if(StringExtra.isNullOrEmpty(link)){
				return false;
			}
			
			ShareExtra.shareText(getContext(), link);
			return true;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
	}
	

}
