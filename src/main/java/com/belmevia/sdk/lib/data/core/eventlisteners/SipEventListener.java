/*
 * Logs SIP events with their event name and message. It stores nothing and calls no other
 * component.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCSipEvent;

public class SipEventListener extends BaseEventListener {

    public SipEventListener(SCEventListener parent) {
        super(parent);
    }

    @Override
    public void onEvent(SCEvent event) {
        // This entry log is written before the type check, so it appears for every event passed
        // in, including ones that are then ignored.
        Ln.d("fc_tmp", "SipEventListener.onEvent()");

        if(event.getEventType() == C2CallEventType.SipEvent) {
            SCSipEvent sipEvent = (SCSipEvent)event;
            Ln.d("fc_tmp", "SipEventListener.onEvent() - event: %s, msg: %s", sipEvent.getEventName(), sipEvent.getMessage());
        }
    }
}
