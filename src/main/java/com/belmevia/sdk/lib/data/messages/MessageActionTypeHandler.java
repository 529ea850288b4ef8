/*
 * Carries out the action attached to a message or requested directly. handleAction switches on the
 * action type and calls one protected method per type, and each returns whether it handled the
 * action. These methods start an activity, open a web page carrying session parameters, or defer
 * to the SDK's group call start handler. Several only return false and can be overridden.
 * Exceptions are caught and logged, so a failure shows up only as false.
 */
package com.belmevia.sdk.lib.data.messages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.ActivityExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.pub.activities.SCDIDActivity;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IGroupCallStartHandler;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.Locale;

public class MessageActionTypeHandler {

	//Singleton
	private static MessageActionTypeHandler __instance = new MessageActionTypeHandler();
	public static MessageActionTypeHandler instance() {return __instance;}
	
	/**
	 * Reads the action type from the event's manager. StartCall takes the user id from the event,
	 * and any other type is passed on without data.
	 */
	public boolean handleAction(Context context, SCBoardEventData data) {
		boolean handled = false;
		Ln.d("fc_tmp", "MessageActionTypeHandler.handleAction() - data: %s", data);
		if(context != null && data != null && data.getManager().getActionType() != null) {
			final SCMessageActionType actionType = data.getManager().getActionType();
			try {
				switch(actionType) {
					case StartCall:
						handled = onStartCall(context, data.getUserid());
						break;
					default:
						handled = handleAction(context, actionType, null);
						break;
				}

			}
			catch(Exception e) {
				e.printStackTrace();
			}			
		}
		return handled;
		
	}
	
	public boolean handleAction(Context context, SCMessageActionType actionType) {
		return handleAction(context, actionType, null);
	}
	/**
	 * data is used only by StartCall, where it must be a user id string; any other type causes a
	 * ClassCastException that is caught, giving false. Types without a case return false.
	 */
	public boolean handleAction(Context context, SCMessageActionType actionType, Object data) {
		boolean handled = false;		
		Ln.d("fc_tmp", "MessageActionTypeHandler.handleAction() - action type: %s", actionType);
		if(context != null && actionType != null) {
			try {
				switch(actionType) {
				case StartCall:
					handled = onStartCall(context, (String)data);
					break;
				case GetDid:
					handled = onActionGetDid(context);
					break;
				case InviteAddressBook:
					handled = onActionInviteAddressBook(context);
					break;
				case InviteSms:
					handled = onActionInviteSms(context);
					break;
				case LocalOfferwall:
					handled = onActionLocalOfferwall(context);
					break;
				case WebOfferwall:
					handled = onActionWebOfferwall(context);
					break;
				case Update:
					handled = onActionUpdate(context);
					break;
				case ConfirmEmail:
					handled = onActionConfirmEmail(context);
					break;
				default:
					break;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return handled;
	}
	
	/**
	 * Handled only when a group call start handler is registered with the SDK; the user id is
	 * passed through unchanged, even if null.
	 */
	protected boolean onStartCall(Context context, String userid) {
		boolean handled = true;
		Ln.d("fc_tmp", "MessageActionTypeHandler.onStartCall() - userid: %s", userid);
		IGroupCallStartHandler handler = C2CallSdk.groupCallStartHandler();
		if(handler != null) {
			handler.onGroupCallStarted(context, userid);
		} else {
			handled = false;
		}
		return handled;
	}
	
	/**
	 * Reports success once the start call returns without throwing.
	 */
	protected boolean onActionGetDid(Context context) {
		ActivityExtra.startActivity(context, SCDIDActivity.class);
		return true;
	}
	
	/**
	 * Not handled here, and the same goes for the next two actions; subclasses may override these
	 * to support them.
	 */
	protected boolean onActionInviteAddressBook(Context context) {
		return false;
	}
	
	protected boolean onActionInviteSms(Context context) {
		return false;
	}
	
	protected boolean onActionLocalOfferwall(Context context) {
		return false;
	}
	
	/**
	 * Opens the app's store page with a view intent; returns false if starting the activity
	 * throws, for example when nothing can handle the intent.
	 */
	protected boolean onActionUpdate(Context context) {
		boolean handled = false;
		try {
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belmevia.app.android.friendcaller");
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			handled = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return  handled;
	}
	
	/**
	 * Builds the offer wall page address with the session id, default locale, platform, device id
	 * and manufacturer as query parameters, then opens it with a view intent.
	 */
	protected boolean onActionWebOfferwall(Context context) {
		boolean handled = false;
		try {
			Uri uri = Uri.parse("https://www.app-portal.example/offerwall/index.html").buildUpon()
				.appendQueryParameter("fc_sessionkey", C2CallServiceMediator.instance().getSessionId())
				.appendQueryParameter("locale", Locale.getDefault().toString())
				.appendQueryParameter("device", "Android")
				.appendQueryParameter("deviceid", DeviceExtra.getDeviceId(context))
				.appendQueryParameter("devicename", DeviceExtra.getManufacturer())
				.build(); 

						
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			handled = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return  handled;
	}
	
	/**
	 * Opens the account page with the session id and locale, and asks it to resend the
	 * confirmation.
	 */
	protected boolean onActionConfirmEmail(Context context) {
		boolean handled = false;
		try {
			Uri uri = Uri.parse("https://www.app-portal.example/didmobile").buildUpon()
				.appendQueryParameter("fc_sessionkey", C2CallServiceMediator.instance().getSessionId())
				.appendQueryParameter("locale", Locale.getDefault().toString())
				.appendQueryParameter("resendconfirmation", "true")  
				.build(); 
						
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			handled = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return  handled;
	}
}
