/*
 * Receives push payloads as a parcelable extra of the incoming intent on the IntentService worker
 * thread and drops null messages and unknown push types. Each remaining message is published as a
 * PushEvent through the service mediator, then routed to the IPushHandler registered in C2CallSdk.
 * System-info pushes go straight to the handler. Alert pushes are split by a numeric message type
 * into chat, call-me and incoming-call callbacks, and the incoming-call case starts the lock
 * overlay service first. Analytics record the push only when routing finishes without an
 * exception; any exception ends handling and is printed.
 */
package com.belmevia.sdk.pub.services.intentservices;

import android.app.IntentService;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.c2callclient.events.PushEvent;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IPushHandler;
import com.belmevia.sdk.pub.services.common.SCOverlayService;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles messages received from GCM and passes them on to the push handler
 * set in C2CallSdk.
 * 
 * @see {@link IPushHandler}
 * 
 */
public class PushMessageService extends IntentService {
	/**
	 * Captures the run of digits between "FriendCaller Credit :" and " Cent", allowing any
	 * whitespace after the colon.
	 */
	public static final Pattern	__creditPattern				= Pattern.compile("FriendCaller Credit :\\s*(\\d+) Cent");
	/**
	 * Skips two space-separated tokens and captures the rest minus its last three characters,
	 * since each dot matches any character; "Call from Alex..." yields "Alex".
	 */
	public static final Pattern	__incomingCallPattern		= Pattern.compile("[^ ]* [^ ]* (.*)...");

	/**
	 * Values of the parsed alert message type, chosen between in handleAlertPush.
	 */
	public static final int			MESSAGE_TYPE_CHAT			= 0;
	public static final int			MESSAGE_TYPE_CALL_ME		= 1;
	public static final int			MESSAGE_TYPE_INCOMING_CALL	= 2;

	/**
	 * Push types; only alert and sinfo pass isMessageValid, so a badge push is dropped.
	 */
	public static final int			PUSH_TYPE_ALERT				= 0;
	public static final int			PUSH_TYPE_SINFO				= 1;
	public static final int			PUSH_TYPE_BADGE				= 2;

	public PushMessageService() {
		super(PushMessageService.class.getName());
	}

	public PushMessageService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Ln.d("fc_gcm", "GCM -- onHandleIntent()");
			SCPushMessage message = intent.getParcelableExtra("FC_C2DM_MESSAGE");
			Ln.d("fc_gcm", "GCM -- %s", message.toString());
			if (!isMessageValid(message)) {
				Ln.e("fc_gcm", "GCM -- Message is not valid -> ignore!");
				return;
			}

			// The event is fired for every valid message before the handler is consulted, and
			// dispatchEvent swallows its own failures so routing still runs.
			dispatchEvent(message);

			if (message.getPushType() == PUSH_TYPE_SINFO) {
				IPushHandler ph = C2CallSdk.instance().getPushHandler();
				if (ph != null) {
					ph.onSystemMessage(this, message);
				}
			} else if (message.getPushType() == PUSH_TYPE_ALERT) {
				handleAlertPush(message);
			} else {
				Ln.e("fc_gcm", "GCM -- Message is invalid (no credit and no alert) -> ignore!");
			}

			Flurry.onEvent(FlurryEventType.PushReceived);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void dispatchEvent(SCPushMessage message) {
		try {
			C2CallServiceMediator.instance().fireEvent(new PushEvent(message, message.getSource()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleAlertPush(SCPushMessage message) {
		Ln.d("fc_gcm", "GCM -- handleAlertPush()");
		// A type that fails to parse keeps this 0 and is therefore handled as a chat message; for
		// example "abc" is logged as malformed and still reaches onTextMessage.
		int messageType = 0;
		try {
			if (StringExtra.isNullOrEmpty(message.getMessageType())) {
				Ln.e("fc_gcm", "GCM -- message type is null or empty: %s", message.getMessageType());
				return;
			} else {
				messageType = Integer.parseInt(message.getMessageType());
			}
		} catch (Exception e) {
			/*
			 * handle malformed message
			 */
			Ln.e("fc_gcm", "GCM -- malformed message type: %s", message.getMessageType());
		}

		IPushHandler ph = C2CallSdk.instance().getPushHandler();

		if (ph == null) {
			Ln.w("fc_gcm", "* * * Warning: GCM -- no PushHandler set in C2CallSDK");
			return;
		}

		switch (messageType) {
		case MESSAGE_TYPE_CHAT:
			ph.onTextMessage(this, message);
			break;
		case MESSAGE_TYPE_CALL_ME:
			ph.onCallmeMessage(this, message);
			break;
		case MESSAGE_TYPE_INCOMING_CALL:
			String caller = parseNameFromIncomingCallMessage(message);

			// The overlay service is started before onIncomingCall, so it is already requested
			// when the handler reacts.
			Ln.d("fc_gcm", "PushMessageService.handleAlertPush() - starting lock-overlay service...");
			Intent intent = new Intent(C2CallSdk.context(), SCOverlayService.class);
			C2CallSdk.context().startService(intent);
			Ln.d("fc_gcm", "PushMessageService.handleAlertPush() - starting lock-overlay service... - done");

			ph.onIncomingCall(this, message, caller);
			break;
		default:
			Ln.e("fc_gcm", "GCM -- Unknown message type: %d", message.getMessageType());
			break;
		}
	}

	private boolean isMessageValid(SCPushMessage message) {
		if (message == null)
			return false;

		return (message.getPushType() == PUSH_TYPE_ALERT || message.getPushType() == PUSH_TYPE_SINFO);
	}

	private String parseNameFromIncomingCallMessage(SCPushMessage message) {
		Matcher m = __incomingCallPattern.matcher(message.getMessage());
		boolean matchFound = m.find();
		String name;
		// Without a match the full message text is used as the caller name.
		if (matchFound == false) {
			Ln.e("fc_gcm", "GCM -- IncomingCall message is malformed -> ignore! %d", m.groupCount());
			name = message.getMessage();
		} else {
			name = m.group(1);
		}
		return name;
	}

}
