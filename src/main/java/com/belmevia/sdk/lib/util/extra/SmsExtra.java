/*
 * Sends chargeable messages and native SMS. sendSms first checks the cached credit against price ×
 * segment count, then checks that SMS is available for the profile. It then sends either plain
 * text through C2CallServiceMediator or a rich object through sendMultiMessage. After a successful
 * send it deducts the cost from the cached credit and schedules a server refresh. Failures are
 * reported as EventBus events and not as dialogs. Other helpers show a verify-number dialog and
 * send SMS through the platform app or SmsManager.
 */
package com.belmevia.sdk.lib.util.extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCNumberVerificationHandler;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.eventbus.events.SCInsufficientCreditEvent;
import com.belmevia.sdk.pub.eventbus.events.SCNumberNotVerifiedEvent;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCFriendSendObject;
import com.belmevia.sdk.pub.richmessage.SCGooglePlaceSendObject;
import com.belmevia.sdk.pub.richmessage.SCLocationSendObject;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SmsExtra {
	
	/**
	 * The count is the ceiling of length / per-SMS size. For example, 161 plain characters with
	 * 160 per SMS give 161/160 = 1, plus 1 for the remainder, so 2. Empty text returns 0 before
	 * the division, where the per-SMS size would also be 0.
	 */
	public static int getSmsCount(String text){
		int ret = 0;
		if(StringExtra.isNullOrEmpty(text))
			ret = 0;
		
		else {
			final int charCount = getCharCountPerSms(text);
			ret = text.length() / charCount; 
			if((text.length() % charCount) != 0)
				ret++;
		}
		
		return ret;
	}
	
	/**
	 * Text that StringExtra.isWideString flags gets 70 characters per SMS, and all other text gets
	 * 160. Empty or null text gives 0.
	 */
	public static int getCharCountPerSms(String text){
		int ret = 0;
		final int FULL_COUNT =  160;	
		final int WIDE_COUNT = 70;
		if(StringExtra.isNullOrEmpty(text))
			ret = 0;
		else if (StringExtra.isWideString(text))
			ret = WIDE_COUNT;
		else
			ret = FULL_COUNT;
			
		
		return ret;
	}
	
	public static boolean sendSms(
			Context context,
			Handler handler,
			String username, 
			String auid, 			
			String message, 
			SCBaseRichMessageSendObject obj,
			int smsPrice) 
	{
		final int nSms = getSmsCount(message);
		boolean ret = false;
		// checkCredit posts its own low-credit event, so this path returns without any further
		// notice.
		ret = checkCredit(context, smsPrice, nSms);
		if(!ret)
			return false;
		
		// When SMS is not available, an SCNumberNotVerifiedEvent asks listeners to start SMS
		// number verification, and nothing is sent.
		ret = SCProfileHandler.instance().isSmsAvailable();
		if(!ret){
			EventBus.getDefault().post(new SCNumberNotVerifiedEvent(SCNumberVerificationHandler.VerifyFlag.SMS));
			return false;
		}			
		
		// For example, price 9 with 2 segments costs 18. The segment count comes from the message
		// text alone, even when a rich object is sent.
		int nToPay = smsPrice * nSms;
		if(obj == null){
			ret = C2CallServiceMediator.instance().sendMessage(username, auid, message);
		}
		else			
			ret = sendMultiMessage(username, auid, message, obj);
		if(ret){
			// Missing credit data turns the result into false here, after the message was already
			// handed to the service.
			SCCredit data = Providers.getCreditsProvider().getData();
			if(data == null)
				ret = false;
			else {
				// The cached amount is lowered at once and listeners are notified. Two seconds
				// later a Timer thread asks the service to refresh the user's credit.
				int newAmount = data.getMoneyAmount().getAmount() - nToPay;
				data.getMoneyAmount().setAmount(newAmount);
				Providers.getCreditsProvider().notifyExternalChange();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						C2CallServiceMediator.instance().refreshUserCredit();
						
					}
				}, 2000);				
			}
		}
		
		return ret;
	}
	
	/**
	 * The result is true for any non-null object, including an unknown type. The results of the
	 * SCRichMessagingManager calls are not read.
	 */
	public static boolean sendMultiMessage(String username, String auid, String message, SCBaseRichMessageSendObject obj){		
		boolean ret = true;
		Ln.d("fc_tmp", "SmsExtra.sendMultiMessage()");
		if(obj == null)
			ret = false;
		else {
			// The type code chooses the cast: 0 location, 1 Google place, 2 vCard friends, 3 media
			// file. A code that doesn't match the object's class throws ClassCastException.
			switch(obj.type){
			case 0: {
				SCLocationSendObject loc = (SCLocationSendObject)obj;
				SCRichMessagingManager.instance().sendLocation(username, auid, loc.location, loc.address, message, true);
			}
			break;
			
			case 1:{
				SCGooglePlaceSendObject place = (SCGooglePlaceSendObject)obj;
				SCRichMessagingManager.instance().sendLocation(username, auid, place.place, message, true);
			}
			break;
			
			case 2:{
				SCFriendSendObject friend = (SCFriendSendObject)obj;
				// The encoded friend list is turned into an array of its own size before it is
				// passed on.
				SCRichMessagingManager.instance().sendVCard(username, auid, 
						friend.encodedFriends.toArray(new String[friend.encodedFriends.size()]), message, true);
			}
			break;
			
			case 3:{
				SCMediaSendObject media = (SCMediaSendObject)obj;
				SCRichMessagingManager.instance().sendRichMessage(username, auid, media.path, media.bucket, message, true);
			}
			break;
			
			default:{
				Ln.d("fc_tmp", "* * * Warning: SmsExtra.sendMultiMessage() - unhandled type: %d", obj.type);
			}	
			break;			
			}
		}
		
		return ret;
	}

	/**
	 * A negative price returns false with no event. A price of 0 passes whenever credit data
	 * exists. Missing credit data returns false, also with no event.
	 */
	private static boolean checkCredit(Context context, int smsPrice, int nSms){
		boolean ret = false;
		if(smsPrice >= 0) {
			SCCredit creditData = Providers.getCreditsProvider().getData();
			if(creditData != null){
				int nToPay = smsPrice * nSms;					
				Ln.d("fc_tmp", "Checking credits: %d / %d", nToPay, creditData.getMoneyAmount().getAmount());
				if (nToPay > creditData.getMoneyAmount().getAmount()) {
					// The "insufficient" credit carries the required amount, together with the
					// available credit's currency and VAT flag. Listeners get both the required
					// and the available credit.
					SCCredit insufficient = new SCCredit(new SCMoneyAmount(nToPay, creditData.getMoneyAmount()), creditData.getCurrency(), creditData.isVat());
					notifyLowCredit (insufficient, creditData);
				} // if
				else
					ret = true;
			} // if creditData != null
		}		
		
		return ret;
	}
	
	private static void notifyLowCredit (SCCredit insufficient, SCCredit available) {
		EventBus.getDefault().post(new SCInsufficientCreditEvent(insufficient, available));
	}
	
	public static boolean showVerifNumberDialog(final Context context)
	{
		// The dialog has only a verify button. It opens the verify-number screen only when the
		// context is an Activity, and otherwise does nothing. The method always returns true.
		new AlertDialog.Builder(context)
			.setTitle(R.string.sc_dlg_verify_number_title)
			.setMessage(R.string.sc_dlg_verify_number_text)
			.setPositiveButton(R.string.sc_verify_number_btn_verify, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(context instanceof Activity){
						C2CallSdk.startControl().openVerifyNumber((Activity) context, null, R.layout.sc_verifynumber, StartType.Auto);
					}
					
				}
			})
			.show();

		return true;	
	}

	/**
	 * Opens the default SMS app with the given message for the given recipients.
	 */
	public static void sendNativeSmsByIntent(Context context, String message, String[] recipients){
		
		// For example, {"123","456"} becomes "smsto:123;456". The body goes in the "sms_body"
		// extra that SMS apps read.
		String numbers = StringExtra.join(recipients, ";"); 	    
	    Uri smsUri = Uri.parse("smsto:" + numbers);
	    Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
	    intent.putExtra("sms_body", message);
	    context.startActivity(intent);
	}	

	/**
	 * Send native sms by sms-manager.
	 * CAUTION: needs Permission android.permission.SEND_SMS
	 */
	public static void sendNativeSms_old(Context context, String message, String[] recipients){
        // The same two PendingIntents, both with request code 0, are shared by every recipient.
        // Sent and delivered reports therefore arrive as broadcasts with these actions and cannot
        // tell recipients apart.
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

         /*Create Pending Intents*/
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), 0);

    /*Send SMS*/
        SmsManager smsManager = SmsManager.getDefault();
        for(String curNumber : recipients){
            smsManager.sendTextMessage(curNumber, null, message, sentPI, deliveredPI);
        }
    }
	/**
	 * Send native sms by sms-manager.
	 * CAUTION: needs Permission android.permission.SEND_SMS
	 */
	public static void sendNativeSms(Context context, String message, String[] recipients){		
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

         /*Create Pending Intents*/
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), 0);


    /*Send SMS*/
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits the text into carrier-sized segments. Each segment gets an entry in
        // the sent and delivered lists, so the list sizes match the part count that
        // sendMultipartTextMessage expects.
        ArrayList<String> parts = smsManager.divideMessage(message);
        ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliveredPIs = new ArrayList<PendingIntent>();
        for(int i = 0; i < parts.size(); i++){
            sentPIs.add(sentPI);
            deliveredPIs.add(deliveredPI);
        }
        // Each recipient receives the full multipart message separately.
        for(String curNumber : recipients){
            smsManager.sendMultipartTextMessage(curNumber, null, parts, sentPIs, deliveredPIs);
        }
    }
}
