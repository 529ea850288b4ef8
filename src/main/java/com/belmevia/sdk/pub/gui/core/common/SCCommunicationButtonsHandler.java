/*
 * Turns taps on call, video and message buttons for a contact into actions, checking online state
 * and contact type first. Both call taps end in call, which needs a connection and then sends a
 * push to contacts with Push status, starts a call through CallPane for available contacts or
 * phone numbers, or shows an offline toast. A null contact makes each entry point do nothing. One
 * eagerly created instance is shared through instance().
 */
package com.belmevia.sdk.pub.gui.core.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.ConnectionGuard;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.globalcallpane.CallPane;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;
import com.belmevia.sdk.pub.gui.dialog.SCMessageBox;

public class SCCommunicationButtonsHandler {

	private static SCCommunicationButtonsHandler __instance = new SCCommunicationButtonsHandler();
	
	public static SCCommunicationButtonsHandler instance(){
		return __instance;
	}
	
	private SCCommunicationButtonsHandler() {
    }
	
	
	public void processCallClicked(final Activity context, final IUserController<?> userController, SCFriendData contact){		
		if(contact != null){
			SCOnlineStatus status = contact.getManager().getStatus();
			// Offline contacts can still be called when their id is a phone number; others get the
			// offline dialog.
			if(!status.isAvailable() && !StringExtra.isPhonenumber(contact.getId())){
				C2CallSdk.dialogFactory().createOfflineComunicationDialog(userController);			
			}
			else{
				call(userController, contact, false);
			}
		}
	}
	
	public void processVideoClicked(final Activity context, final IUserController<?> userController, SCFriendData contact){
		if(contact != null){
			// Phone numbers cannot take video, so they get a toast before the online check is
			// made.
			if(StringExtra.isPhonenumber(contact.getId())){
				ToastExtra.showToast(userController.getContext(), R.string.sc_msg_friend_video_not_available, Toast.LENGTH_SHORT, Gravity.CENTER);				
			}else if(!contact.getManager().getStatus().isAvailable()){
				C2CallSdk.dialogFactory().createOfflineComunicationDialog(userController);			
			}else{
				call(userController, contact, true);
			}
		}
	}
	
	public void processSendMessageClicked(final Activity context, final IUserController<?> userController, SCFriendData contact){
		if(contact != null){
			// The board opens only when handleMustBeOnline returns false, and it is opened for the
			// user id from userController.
			if(!ConnectionGuard.handleMustBeOnline(userController.getContext(), null)){
				C2CallSdk.startControl().openBoard(context, null, R.layout.sc_board, userController.getUserid(), StartType.Activity);
			}
		}
	}
	
	private void call(IUserController<?> userController, SCFriendData contact, boolean useVideo){
		if(contact != null){
			if(!ConnectionGuard.handleMustBeOnline(userController.getContext(), null)){
				// Push status is checked before availability, so those contacts get a push message
				// instead of a call.
				if(contact.getManager().getStatus() == SCOnlineStatus.Push){
					push(userController.getContext(), contact);	
				}else{			
					if(contact.getManager().getStatus().isAvailable() || StringExtra.isPhonenumber(contact.getId())){
						// The third argument is always false here; the group flag comes from the
						// contact's manager.
						CallPane.instance().call(userController, contact.getId(), false, useVideo, contact.getManager().isGroup());
					}else{
						showFriendOfflineMessage(userController.getContext(), contact);
					
					}
				}
			}
		}
	}

	public static void push(Context context, SCFriendData contact){
		if(contact != null){
			if(!ConnectionGuard.handleMustBeOnline(context)){
				// Artificial users get no push and no message box.
				if(contact.getManager().isArtificialUser() == false){
					// The push text comes from preferences, falling back to the default string
					// resource when unset.
					String pushMessage = PreferenceExtra.getString(context, context.getResources().getString(R.string.key_defaultPushMessage), context.getResources().getString(R.string.sc_push_default_text));
					// The returned success flag decides between the info and the error box.
					boolean success = C2CallServiceMediator.instance().sendPushMessage(1, contact.getId(), pushMessage);
					if(success){
						SCMessageBox.showInfo(context,
								context.getResources().getString(R.string.sc_msg_push_sent));	
					}
					else{
						SCMessageBox.showError(context
								, context.getResources().getString(R.string.sc_msg_unknown_error));
					}
				}
			}
		}
	}
	
	private void showFriendOfflineMessage(Context context, SCFriendData contact){
		String msg = String.format(context.getString(R.string.sc_msg_friend_offline), contact.getDisplayName());
		ToastExtra.showToast(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
	}
	
}
