/*
 * Keeps a process-wide registry of BackgroundTaskData objects, keyed by ids from an increasing
 * counter. The handler registers itself as a listener on each task it creates and passes every
 * task event on to its own progress listeners. When a finished task was added with
 * removeIfFinished, it is dropped from the map, and task-count listeners then receive the new map
 * size. Callers add a task and drive it by id through incTask, setProgress and finishTask. An
 * unknown id makes these return -1 or false, and getTask return null.
 */
package com.belmevia.sdk.lib.util.backgroundtask;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.OnEventListener;
import com.belmevia.sdk.lib.util.WeakEventHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BackgroundTaskHandler implements OnEventListener<BackgroundTaskData> {
    /**
     * Created eagerly, so every caller of instance() shares this one registry.
     */
    private static BackgroundTaskHandler __instance = new BackgroundTaskHandler();
    private long _nextId = 0;
    private Map<Long, BackgroundTaskData> _taskMap = new HashMap<Long, BackgroundTaskData>();
    /**
     * Ids of tasks that are dropped once they finish; handleFinishTask removes the id on first
     * use, so each task is dropped at most once.
     */
    private Set<Long> _removeIfFinishedSet = new HashSet<Long>();
    private WeakEventHandler<BackgroundTaskData> _taskProgressChangeListener = new WeakEventHandler<BackgroundTaskData>();
    /**
     * Listeners get the number of tasks in the map after every add or successful removal.
     */
    private WeakEventHandler<Integer> _taskCountChangeListener = new WeakEventHandler<Integer>();

    public static BackgroundTaskHandler instance() {
        return __instance;
    }

    public WeakEventHandler<BackgroundTaskData> getProgressChangeEventHandler() {
        return _taskProgressChangeListener;
    }

    public synchronized void addProgressChangeEventListener(OnEventListener<BackgroundTaskData> listener) {
        _taskProgressChangeListener.addListener(listener);
        // Replays every current task to the new listener so it starts with the full picture.
        for (BackgroundTaskData curTask : _taskMap.values()) {
            listener.onEvent(curTask);
        }
    }

    public synchronized void removeProgressChangeEventListener(OnEventListener<BackgroundTaskData> listener) {
        _taskProgressChangeListener.removesListener(listener);
    }

    public synchronized void addTaskCountChangeEventListener(OnEventListener<Integer> listener) {
        _taskCountChangeListener.addListener(listener);
        // notifyEvent reaches all count listeners, so the ones already registered also receive the
        // current size again.
        _taskCountChangeListener.notifyEvent(_taskMap.size());
        Ln.d("fc_tmp", "Added taskCountChangeListener: %d", _taskCountChangeListener.getListenerCount());
    }

    public synchronized void removeTaskCountChangeEventListener(OnEventListener<Integer> listener) {
        _taskCountChangeListener.removesListener(listener);
    }

    public boolean addProgressChangeEventListener(Long taskId, OnEventListener<BackgroundTaskData> listener) {
        boolean result = false;
        BackgroundTaskData task = getTask(taskId);
        if (task != null) {
            task.addProgressChangeEventListener(listener);
            result = true;
        }
        return result;
    }

    public boolean removeProgressChangeEventListener(Long taskId, OnEventListener<BackgroundTaskData> listener) {
        boolean result = false;
        BackgroundTaskData task = getTask(taskId);
        if (task != null) {
            task.removeProgressChangeEventListener(listener);
            result = true;
        }
        return result;
    }

    public Long addTask(String title, int highEnd) {
        // Defaults: progress range 0..highEnd, the task is removed when finished, and forcePopup
        // is set.
        return addTask(title, 0, highEnd, true, true);
    }

    public synchronized Long addTask(String title, int lowEnd, int highEnd, boolean removeIfFinished, boolean forcePopup) {
        // getNextId is not synchronized itself and is called here under this object's lock; ids
        // start at 0 and are not reused.
        long taskId = getNextId();

        BackgroundTaskData task = new BackgroundTaskData(taskId, title, lowEnd, highEnd);
        _taskMap.put(taskId, task);
        if(removeIfFinished) {
            _removeIfFinishedSet.add(taskId);
        }
        task.setForcePopup(forcePopup);
        task.addProgressChangeEventListener(this);
        onEvent(task);
        // Sent after the put, so the size includes the new task.
        _taskCountChangeListener.notifyEvent(_taskMap.size());
        return taskId;
    }

    public BackgroundTaskData removeTask(long taskId) {
        BackgroundTaskData task = getTask(taskId);
        if (task != null) {
            // Detaches the handler first, so later events from a caller still holding the task no
            // longer reach this registry.
            task.removeProgressChangeEventListener(this);
        }
        synchronized (this) {
            BackgroundTaskData removed = _taskMap.remove(taskId);
            if(removed != null) {
                // Only a real removal notifies; removing an unknown id is silent and returns null.
                _taskCountChangeListener.notifyEvent(_taskMap.size());
            }
            return removed;
        }
    }

    public boolean resetTask(long taskId) {
        boolean result = false;
        BackgroundTaskData task = getTask(taskId);
        if (task != null) {
            task.reset();
            result = true;
        }
        return result;
    }

    public synchronized boolean isFinished(long taskId) {
        BackgroundTaskData task = getTask(taskId);
        // An unknown id counts as finished, so a default task removed by finishTask still reads as
        // finished although getTask returns null.
        return task != null ? task.isFinished() : true;
    }

    public int incTask(long taskId) {
        // -1 signals an unknown id to the caller.
        int result = -1;
        BackgroundTaskData task = getTask(taskId);
        if (task != null) {
            result = task.inc();
        }
        return result;
    }

    public int setProgress(long taskId, int progress) {
        int result = -1;
        BackgroundTaskData task = getTask(taskId);
        if (task != null) {
            result = task.setProgress(progress);
        }
        return result;
    }

    public boolean finishTask(long taskId) {
        boolean result = false;
        BackgroundTaskData task = getTask(taskId);
        if (task != null) {
            // finish() fires an event that reaches onEvent, which may already remove the task; the
            // call below then finds the id gone from the set and does nothing.
            task.finish();
            handleFinishTask(taskId);
            result = true;
        }
        return result;
    }

    private synchronized void handleFinishTask(long taskId) {
        // HashSet.remove returns true only when the id was present, which keeps removeTask from
        // running twice.
        boolean removed = _removeIfFinishedSet.remove(taskId);
        if(removed) {
            removeTask(taskId);
        }
    }

    public synchronized BackgroundTaskData getTask(long taskId) {
        return _taskMap.get(taskId);
    }

    protected long getNextId() {
        // Post-increment: the first id handed out is 0.
        long ret = _nextId;
        _nextId++;
        return ret;
    }

    public synchronized Collection<BackgroundTaskData> getBackgroundTasks() {
        // Returns a copy, so callers can iterate while tasks are added or removed.
        return new ArrayList<BackgroundTaskData>(_taskMap.values());
    }

    public synchronized void onEvent(BackgroundTaskData task) {
        _taskProgressChangeListener.notifyEvent(task);
        // Any event from a finished task, including a later title change, triggers this check; the
        // removal set keeps it to one removal.
        if(task.isFinished()) {
            handleFinishTask(task.getId());
        }
    }
}
