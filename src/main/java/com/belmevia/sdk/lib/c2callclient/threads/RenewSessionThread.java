/*
 * Stores a SIP handler, a mediator and an interval together with an active flag. setActive updates
 * the flag and calls notifyAll on this object, and run returns at once without touching any field.
 * The constructor rejects a null handler.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.telnevex.sip.SipHandler;
import com.belmevia.sdk.lib.c2callclient.SipMediator;

public class RenewSessionThread extends Thread {

    private SipHandler _sipHandler;
    private SipMediator _client;
    private int _intervalInSecs;
    private boolean _active = false;

    public RenewSessionThread(SipMediator client, SipHandler sipHandler, int intervalInSecs) {
        if (sipHandler == null) {
            throw new IllegalArgumentException();
        }
        _sipHandler = sipHandler;
        _client = client;
        _intervalInSecs = intervalInSecs;
    }

    @Override
    public synchronized void run() {
    }

    public void setActive(boolean active) {
        _active = active;

        // The monitor must be held for notifyAll, so the call sits in a block synchronized on
        // this.
        synchronized (this) {
            notifyAll();
        }
    }

    public boolean isActive() {
        return _active;
    }
}
