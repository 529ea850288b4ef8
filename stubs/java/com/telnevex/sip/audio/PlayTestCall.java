// Stand-in for the client core's test-call playback: the receiving side of a test call. Nothing is
// played back here; when it runs it releases the paired CaptureTestCall's start message and then
// waits until stopped.
package com.telnevex.sip.audio;

public class PlayTestCall extends Play
{
    private CaptureTestCall _capture;
    private boolean _active = true;

    public void setCaptureTestCall(CaptureTestCall capture)
    {
        _capture = capture;
    }

    @Override
    public void run()
    {
        if (_capture != null) {
            _capture.startMessage();
        }
        synchronized (this) {
            while (_active) {
                try {
                    wait();
                }
                catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    public synchronized void stopProcessing()
    {
        _active = false;
        notifyAll();
    }
}
