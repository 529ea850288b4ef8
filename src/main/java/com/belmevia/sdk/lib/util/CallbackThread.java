/*
 * Thread base class that runs a subclass's internalRun() and then reports itself once to a finish
 * listener, even if internalRun() throws.
 */
package com.belmevia.sdk.lib.util;

public abstract class CallbackThread extends Thread {
    private IThreadFinishedListener _listener;
    /**
     * Set only by the constructor that takes a listener. With the no-argument constructor followed
     * by setFinishListener, the listener receives null.
     */
    private Thread _source;

    public CallbackThread(){

    }

    public CallbackThread(IThreadFinishedListener listener) {
        _source = this;
        _listener = listener;
    }

    public void setFinishListener(IThreadFinishedListener listener) {
        _listener = listener;
    }

    @Override
    public void run() {
        try {
            internalRun();
        } finally {
            if (_listener != null) {
                _listener.onThreadFinished(_source);
                // Cleared so that a second call to run() does not report again.
                _listener = null;
            }
        }
    }

    protected abstract void internalRun();
}
