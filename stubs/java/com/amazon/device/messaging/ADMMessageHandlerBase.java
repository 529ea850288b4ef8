// Stand-in for Amazon Device Messaging: the base of the service that receives ADM messages and
// registration results. ADM never delivers anything here, so incoming intents are ignored.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService
{
    public ADMMessageHandlerBase(String name)
    {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);
}
