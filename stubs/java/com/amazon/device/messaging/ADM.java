// Stand-in for Amazon Device Messaging: this device is never registered, so there is no
// registration id and registering starts nothing.
package com.amazon.device.messaging;

import android.content.Context;

public class ADM
{
    public ADM(Context context)
    {
    }

    public String getRegistrationId()
    {
        return null;
    }

    public void startRegister()
    {
    }
}
