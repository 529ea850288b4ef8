/*
 * Holds a SIP handler, a mediator and an interval, plus an active flag. setActive updates the flag
 * and wakes threads waiting on this object, while run only sets the flag back to false. The
 * constructor refuses a null handler.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.telnevex.sip.SipHandler;
import com.belmevia.sdk.lib.c2callclient.SipMediator;

public class RegistrationRefreshThread extends Thread {
    private final SipHandler _sipHandler;
    private final SipMediator _client;
    private final int _intervalInSecs;
    private boolean _active = false;

    public RegistrationRefreshThread(SipMediator client, SipHandler sipHandler, int intervalInSecs) {
        if (sipHandler == null) {
            throw new IllegalArgumentException();
        }
        _sipHandler = sipHandler;
        _client = client;
        _intervalInSecs = intervalInSecs;

    }

    @Override
    public synchronized void run() {
        _active = false;
    }

    public void setActive(boolean active) {
        _active = active;

        // notifyAll requires holding this object's monitor; the flag itself is written before the
        // lock is taken.
        synchronized (this) {
            notifyAll();
        }

    }

    public boolean isActive() {
        return _active;
    }
}
