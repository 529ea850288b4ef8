/*
 * Handles Google Cloud Messaging callbacks through the C2CallGCMBaseIntentService base. On
 * registration it first brings the service online and logs in, and only if that works does it
 * report the registration ID to the server. An unregistration is reported only when the registrar
 * says the device is registered on the server. Incoming messages are accepted only if their "from"
 * extra equals the project ID resource. generateMessage then parses them into an SCPushMessage,
 * which is forwarded to PushMessageService.
 */
package com.belmevia.sdk.pub.services.intentservices;

import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.C2CallServiceManager;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.extra.IntentExtra;
import com.belmevia.sdk.lib.util.extra.NetExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.thirdparty.gcm.C2CallGCMBaseIntentService;
import com.belmevia.sdk.thirdparty.gcm.C2CallGCMRegistrar;
import com.belmevia.sdk.thirdparty.gcm.GCMServerUtilities;
import com.belmevia.sdk.thirdparty.gcm.GcmManager;

public class GcmIntentService extends C2CallGCMBaseIntentService {
	
	public GcmIntentService() {
        // The sender ID from GcmManager is passed to the base class.
        super(GcmManager.SENDER_ID);
    }


    @Override
    protected void onRegistered(Context context, String gcmRegId) {
        Ln.i("fc_gcm", "GcmIntentService.onRegistered() - Device registered: regId = %s", gcmRegId);
        // Server registration is skipped when this returns false, for example when Wi-Fi never
        // comes up or auto-login returns a non-zero error.
        final boolean success = startNetworkAndLogin();
        Ln.i("fc_gcm", "GcmIntentService.onRegistered() - login success: %s", success);
        if(success){
	        GCMServerUtilities.register(context, gcmRegId);
        }

    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Ln.i("fc_gcm", "GcmIntentService.onUnregistered() - Device unregistered - regId = %s", regId);
        if (C2CallGCMRegistrar.isRegisteredOnServer(context)) {
            GCMServerUtilities.unregister(context, regId);
        } else {
            Ln.i("fc_gcm", "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Ln.i("fc_gcm", "Received message - ----- Intent -----\n%s\n---------", IntentExtra.extrasToString(intent.getExtras()));

        // Check whether this message actually is sent for this project by
        // checking the sender id.
        final String c2callProjectId = context.getString(R.string.sc_google_api_project_id);
        // An empty or missing project ID resource means every incoming message is dropped.
        if(StringExtra.isNullOrEmpty(c2callProjectId)){
            Ln.w("fc_gcm", "* * * Warning: GcmIntentService.onMessage() - No R.String.sc_google_api_project_id specified for project -> This message is not for us.");
            return;
        }
        // equals is called on the resource value, so a missing "from" extra counts as a mismatch
        // instead of throwing.
        if(!c2callProjectId.equals(intent.getStringExtra("from"))){
            Ln.w("fc_gcm", "* * * Warning: GcmIntentService.onMessage() - Sender ID mismatch (%s / %s) -> this message is not for us", intent.getStringExtra("from"), c2callProjectId);
            return;
        }
        else{
            Ln.d("fc_gcm", "GcmIntentService.onMessage() - Matching Sender ID (%s / %s) -> this message is for us", intent.getStringExtra("from"), c2callProjectId);
        }
        // Any exception from parsing or starting the service is caught here, so a malformed
        // message is logged and dropped.
        try{

            final SCPushMessage m = generateMessage(intent);

            Intent serviceIntent = new Intent(context, PushMessageService.class);
            serviceIntent.putExtra("FC_C2DM_MESSAGE", m);
            Ln.d("GcmMessage", "Message Receiver calling its service...");
            context.startService(serviceIntent);

            Ln.i("fc_gcm", "Message: " + intent.getExtras().toString());
            Ln.i("fc_gcm", "GCM: " + m.toString());
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Ln.i("fc_gcm", "Received deleted messages notification - %d", total);
    }

    @Override
    public void onError(Context context, String errorId) {
        Ln.i("fc_gcm", "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Ln.i("fc_gcm", "Received recoverable error: " + errorId);
        // The error is only logged; the return value comes from the base implementation.
        return super.onRecoverableError(context, errorId);
    }

    private static SCPushMessage generateMessage(final Intent intent){
        final String msg = intent.getStringExtra("msg");
        final String user_id = intent.getStringExtra("uid");
        final String msg_id = intent.getStringExtra("mid");
        final String msg_type = intent.getStringExtra("mt");
        // -1 stays as the push type when "pt" is absent, empty or not an integer; for example "7"
        // gives 7, while "x7" prints a NumberFormatException and keeps -1.
        int pushType = -1;
        final String pushTypeString = intent.getStringExtra("pt");
        final String c2callActionType = intent.getStringExtra("ac");

        Ln.d("fc_gcm",
                "GcmIntentService.generateMessage()\n\tac:%s\n\tpt:%s\n\tmt:%s\n\tmid:%s\n\tuid:%s\n\tmsg:%s"
                , c2callActionType, pushTypeString, msg_type, msg_id, user_id, msg);

        if(!StringExtra.isNullOrEmpty(pushTypeString)){
            try{
                pushType = Integer.parseInt(pushTypeString);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }



        Ln.d("fc_gcm", "USER_ID: %s", user_id);

        // Every field except the action type is copied as a raw string and may be null when its
        // extra is absent.
        final SCPushMessage m = new SCPushMessage(SCEventSource.GCM);
        m.setMessage(msg);
        m.setUid(user_id);
        m.SetMid(msg_id);
        m.setMessageType(msg_type);
        m.setPushType(pushType);
        // The action type is built from the "ac" extra via SCMessageActionType.create.
        m.setActionType(SCMessageActionType.create(c2callActionType));
        return m;
    }


	private boolean startNetworkAndLogin(){
		boolean result = true;
        try {
            // Has three cases. If the user is already online, or an incoming call is visible, it
            // returns true without touching wake locks. Otherwise it takes locks, waits for Wi-Fi,
            // starts the service and tries auto-login.
            if (C2CallServiceMediator.instance().isOnline()) {
                Ln.d("fc_gcm", "GCM --startNetworkAndLogin - User is already online");
            } else if (Providers.getIncomingCallProvider().isVisible()) {
                Ln.d("fc_gcm", "GCM -- startNetworkAndLogin() - another call is currently active -> assume online");
            } else {
                // The Wi-Fi lock and a full wake lock of 60*1000 ms (60 seconds) are held while
                // waiting for Wi-Fi and logging in.
                WakeLockExtra.instance().acquireWifi();
                WakeLockExtra.instance().acquireFull(60*1000);
                // If waiting for Wi-Fi fails, the method returns false before the service is
                // started.
                boolean success = NetExtra.waitForWifi(this);

				if(!success){
					result = false;
					return result;
				}
				
                Ln.d("fc_gcm", "GCM -- handleAlertIncomingCall() - starting FriendCaller Service");
                C2CallServiceManager.instance().start();
                Ln.d("fc_gcm", "GCM -- handleAlertIncomingCall() - auto login if possible...");
                int error = C2CallServiceManager.instance().autoLoginIfPossible(this, true, true);
                Ln.d("fc_gcm", "GCM -- handleAlertIncomingCall() - auto login if possible... - done. (%b)", error);
                // Zero means success; any other value makes the method return false without taking
                // the second wake lock.
                if(error != 0){
					result = false;
					return result;
				}
				// A second 60-second full wake lock is acquired only after a successful login.
				WakeLockExtra.instance().acquireFull(60*1000);
            }
        }
        catch (Exception e){
            // Any exception makes the method return false after releasing the partial wake lock.
            e.printStackTrace();
            WakeLockExtra.instance().releasePartial();
            result = false;
        }
		
		return result;
	}
}
