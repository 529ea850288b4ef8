/*
 * Receives Amazon Device Messaging callbacks. New and removed registration IDs are passed to
 * C2CallServiceMediator. Each incoming message becomes an SCPushMessage tagged with the ADM source
 * and is forwarded to PushMessageService, which handles it.
 */
package com.belmevia.sdk.pub.services.intentservices;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.IntentExtra;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCPushMessage;

public class AdmService extends ADMMessageHandlerBase {

    public AdmService(){
        // The class name is passed to the base handler as its service name.
        super(AdmService.class.getName());
    }


    @Override
    protected void onRegistered(String newRegistrationId){
        Ln.d("fc_tmp", "AdmService.onRegistered() - new regid: %s", newRegistrationId);
        C2CallServiceMediator.instance().registerAps(1, 0, newRegistrationId);
    }

    @Override
    protected void onUnregistered(String registrationId){
        Ln.d("fc_tmp", "AdmService.onUnregistered() - regid: %s", registrationId);
        C2CallServiceMediator.instance().unregisterAps(registrationId);
    }

    @Override
    protected void onRegistrationError(String errorId){
        // Registration errors are only logged; no retry happens and the mediator is not told.
        Ln.d("fc_tmp", "AdmService.onRegistrationError() - error: %s", errorId);
    }

    @Override
    protected void onMessage(Intent intent){
        Bundle bundle = intent.getExtras();
        String bundleString = IntentExtra.extrasToString(bundle);
        Ln.d("fc_tmp", "AdmService.onMessage() - Message: %s\n------- END OF MESSAGE -----\n", bundleString);
        // The raw intent is converted before forwarding, so PushMessageService receives the same
        // message type for ADM and GCM pushes.
        SCPushMessage m = SCPushMessage.createMessage(intent, SCEventSource.ADM);

        Intent serviceIntent = new Intent(this, PushMessageService.class);
        // PushMessageService must read the message under the same FC_C2DM_MESSAGE key, so the key
        // has to stay in sync on both sides.
        serviceIntent.putExtra("FC_C2DM_MESSAGE", m);
        Ln.d("fc_tmp", "Message Receiver calling its service...");
        startService(serviceIntent);

        Ln.i("fc_tmp", "Message: " + intent.getExtras().toString());
        Ln.i("fc_tmp", "ADM: " + m.toString());
    }

}
