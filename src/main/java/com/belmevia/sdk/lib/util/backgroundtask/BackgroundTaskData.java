/*
 * Holds the live state of one progress-tracked task: an id, a title, a progress value kept between
 * a low and a high end, and a finished flag. Each synchronized mutator changes that state and then
 * notifies the listeners registered on a WeakEventHandler, passing this object. setProgress, inc
 * and finish notify only when they change something, while reset and setTitle always notify. A
 * newly added listener is called straight away with the current state, so it never has to wait for
 * the next change.
 */
package com.belmevia.sdk.lib.util.backgroundtask;

import com.belmevia.sdk.lib.util.OnEventListener;
import com.belmevia.sdk.lib.util.WeakEventHandler;

public class BackgroundTaskData {

    private String _title;
    private long _id;
    private int _progress;
    private int _highEnd;
    private int _lowEnd;
    private boolean _isFinished;
    /**
     * Listeners registered here get this object on every notified change;
     * getProgressChangeEventHandler hands out the same handler.
     */
    private WeakEventHandler<BackgroundTaskData> _progressChangeEventHandler = new WeakEventHandler<BackgroundTaskData>();
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean _forcePopup;

    public BackgroundTaskData(long id, String title, int lowEnd, int highEnd) {
        _id = id;
        _title = title;
        _lowEnd = lowEnd;
        _highEnd = highEnd;
        // reset sets progress to lowEnd and clears the finished flag; no listener can be
        // registered yet, so its event reaches none.
        reset();
    }

    public long getId() {
        return _id;
    }

    public WeakEventHandler<BackgroundTaskData> getProgressChangeEventHandler() {
        return _progressChangeEventHandler;
    }

    public synchronized void addProgressChangeEventListener(OnEventListener<BackgroundTaskData> listener) {
        _progressChangeEventHandler.addListener(listener);
        // The immediate callback lets a new listener show the current progress without waiting for
        // a change.
        listener.onEvent(this);
    }

    public synchronized void removeProgressChangeEventListener(OnEventListener<BackgroundTaskData> listener) {
        _progressChangeEventHandler.removesListener(listener);
    }

    public synchronized void reset() {
        _progress = _lowEnd;
        _isFinished = false;
        _progressChangeEventHandler.notifyEvent(this);
    }

    public synchronized int inc() {
        int result;
        // Progress stops at highEnd: with a range of 0..3, successive calls return 1, 2, 3, 3 and
        // notify only the first three times.
        if (_progress == _highEnd) {
            result = _highEnd;
        } else {
            result = ++_progress;
            _progressChangeEventHandler.notifyEvent(this);
        }
        return result;
    }

    public synchronized int setProgress(int progress) {
        int result;
        // The check compares the raw argument, before clamping: with a range of 0..10 and progress
        // at 10, setProgress(15) clamps to 10 and still notifies.
        if (progress == _progress) {
            result = _progress;
        } else {
            if (progress < _lowEnd) {
                _progress = _lowEnd;
            } else if (progress > _highEnd) {
                _progress = _highEnd;
            } else {
                _progress = progress;
            }
            _progressChangeEventHandler.notifyEvent(this);
            result = _progress;
        }
        return result;
    }

    public synchronized void finish() {
        // The guard means a repeated finish neither notifies nor touches progress; only reset
        // clears the flag.
        if (!_isFinished) {
            _progress = _highEnd;
            _isFinished = true;
            _progressChangeEventHandler.notifyEvent(this);
        }
    }

    public synchronized String getTitle() {
        return _title;
    }

    public synchronized void setTitle(String title) {
        _title = title;
        _progressChangeEventHandler.notifyEvent(this);
    }

    public int getLowEnd() {
        return _lowEnd;
    }

    public int getHighEnd() {
        return _highEnd;
    }

    public boolean isFinished() {
        return _isFinished;
    }

    public int getProgress() {
        return _progress;
    }

    public boolean isForcePopup() {
        return _forcePopup;
    }

    public void setForcePopup(boolean forcePopup) {
        this._forcePopup = forcePopup;
    }
}
