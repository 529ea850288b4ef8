/*
 * Deletes a batch of friends (user ids) and contacts by handing one removal per id to a shared
 * pool of eight worker threads, then blocking until every removal has reported back. delete() runs
 * a DeleteRunnable on the caller's thread. It registers a background task, resets the shared
 * DeleteThreadFinishedListener with the total id count, submits a SingleDeleteThread per id, and
 * waits on _deleteThreadLock until the finished counter reaches that count. Each worker's
 * CallbackThread.run() calls the listener, which tallies success or failure, updates task progress
 * and wakes the waiter. Afterwards the successfully removed ids are deleted from the local friend
 * store, and the friend and contact lists are refreshed.
 */
package com.belmevia.sdk.lib.util;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.backgroundtask.BackgroundTaskHandler;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BatchDeleteHandler {

    /**
     * Static, so every handler instance shares these eight threads. SingleDeleteThread objects are
     * passed in as Runnables, so their run() executes on a pool thread rather than as a started
     * thread of their own.
     */
    private static ExecutorService __deleteThreadPool = Executors.newFixedThreadPool(8);
    private final DeleteThreadFinishedListener _deleteThreadFinishedListener = new DeleteThreadFinishedListener();
    private final Object _deleteThreadLock = new Object();
    /**
     * Counts removals that have reported back. The listener increments it, waitForDeleteThreads
     * reads it under _deleteThreadLock, and reset() sets it to 0 for each batch.
     */
    private int _finishedDeleteThreads = 0;


    /**
     * Blocks until the finished counter reaches the count set by reset(). The loop re-checks after
     * every notify, so a wake-up from one worker only ends the wait once all of them have
     * reported. An interrupt is printed and the wait resumes.
     */
    private void waitForDeleteThreads() {
        synchronized(_deleteThreadLock) {
            while (_finishedDeleteThreads < _deleteThreadFinishedListener.getDeleteCount()) {
                try {
                    _deleteThreadLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs synchronously on the calling thread and returns how many ids were removed successfully.
     * If both collections are null or empty, nothing runs and the count left from the previous
     * batch is returned (0 for a new handler). Example: 3 user ids and 2 contact ids, with one
     * contact removal failing, returns 4.
     */
    public int delete(Collection<String> userIds, Collection<String> contactIds) {
        try {
            boolean uidValid = userIds != null && !userIds.isEmpty();
            boolean cidValid = contactIds != null && !contactIds.isEmpty();
            if (uidValid || cidValid) {
                new DeleteRunnable(userIds, contactIds).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _deleteThreadFinishedListener.getSuccessConut();
    }

    private class DeleteRunnable implements Runnable {
        private final Collection<String> _userIds;
        private final Collection<String> _contactIds;
        public DeleteRunnable(Collection<String> userIds, Collection<String> contactIds)  {
            _userIds = userIds;
            _contactIds = contactIds;
        }
        @Override
        public void run() {
            // The task is registered with 100 as its scale, which matches the percentage the
            // listener reports. The finally block calls finishTask, so the task is closed even
            // when a step throws.
            long taskId = BackgroundTaskHandler.instance().addTask("Deleting friends", 100);
            try {
                int uids = _userIds != null ? _userIds.size() : 0;
                int cids = _contactIds != null ? _contactIds.size() : 0;
                Ln.d("fc_tmp", "DeleteThread : %d / %d", uids, cids);
                int count = uids + cids;
                // Must happen before any submission, because a worker can finish at once and the
                // listener depends on the count and task id set here.
                _deleteThreadFinishedListener.reset(taskId, count);

                if (_userIds != null) {
                    for (String curId : _userIds) {
                        try {
                            Ln.d("fc_tmp", "Deleting friend... : %s", curId);
                            __deleteThreadPool.execute(new SingleDeleteThread(curId, true, _deleteThreadFinishedListener));
                            Ln.d("fc_tmp", "Deleting friend... - done");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (_contactIds != null) {
                    for (String curId : _contactIds) {
                        try {
                            Ln.d("fc_tmp", "Deleting contact... : %s", curId);
                            __deleteThreadPool.execute(new SingleDeleteThread(curId, false, _deleteThreadFinishedListener));
                            Ln.d("fc_tmp", "Deleting contact... - done");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Local records are deleted only after every worker has reported, so the
                // deleted-users list holds every success.
                waitForDeleteThreads();
                SCFriendData.dao().deleteIds(_deleteThreadFinishedListener.getDeletedUsers());
                C2CallServiceMediator.instance().refreshFriends();
                C2CallServiceMediator.instance().refreshContacts();
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                BackgroundTaskHandler.instance().finishTask(taskId);
            }

        }

    }

    private class SingleDeleteThread extends CallbackThread {
        private final String _userid;
        /**
         * _success stays false when the id is null or the removal throws, so such ids are counted
         * as failures.
         */
        private boolean _isFriend = false;
        private boolean _success = false;
        public SingleDeleteThread(String userid, boolean isFriend, IThreadFinishedListener listener) {
            super(listener);
            _userid = userid;
            _isFriend = isFriend;
        }
        @Override
        protected void internalRun() {
            try {
                if (_userid != null) {
                    if (_isFriend) {
                        Ln.d("fc_tmp", "Deleting friend: %s", _userid);
                        _success = C2CallServiceMediator.instance().removeFriend(_userid, false);
                    } else {
                        Ln.d("fc_tmp", "Deleting contact: %s", _userid);
                        _success = C2CallServiceMediator.instance().removeContact(_userid, false);
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        public boolean success() {
            return _success;
        }

        public String getUserid() {
            return _userid;
        }
    }
    private class DeleteThreadFinishedListener implements IThreadFinishedListener {
        private int _successCount = 0;
        private int _failedCount = 0;
        private int _deleteCount = 0;
        private long _taskId;
        private final List<String> _deletedUsers = new ArrayList<String>();

        public void reset(long taskId, int invitationCount) {
            _taskId = taskId;
            _successCount = 0;
            _failedCount = 0;
            _deleteCount = invitationCount;
            _deletedUsers.clear();
            synchronized(_deleteThreadLock) {
                _finishedDeleteThreads = 0;
            }
        }

        @Override
        public synchronized void onThreadFinished(Thread id) {
            try {
                SingleDeleteThread thread = (SingleDeleteThread) id;
                String useid = thread.getUserid();
                if (useid == null) {
                    ++_failedCount;
                    return;
                }

                boolean success = thread.success();
                try {
                    if (success) {
                        _deletedUsers.add(thread.getUserid());
                        ++_successCount;
                    } else {
                        ++_failedCount;
                    }
                    // Progress is a percentage. With 8 ids, onePercent is 0.08, so after 3 reports
                    // 3 / 0.08 = 37.5, which is truncated to 37.
                    float onePercent = (float) _deleteCount / 100F;
                    int allCount = (_successCount + _failedCount);
                    int relProgress = (int) ((float) allCount / onePercent);
                    BackgroundTaskHandler.instance().setProgress(_taskId, relProgress);

                    Ln.d("fc_tmp", "deleting progress: %d - %b", relProgress, success);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // Runs in finally, so a null id or an exception still counts as finished;
                // otherwise waitForDeleteThreads would keep waiting for this report.
                ++_finishedDeleteThreads;
                synchronized(_deleteThreadLock) {
                    _deleteThreadLock.notify();
                }
            }
        }

        /**
         * Returns the live list that reset() clears for the next batch.
         */
        public List<String> getDeletedUsers() {
            return _deletedUsers;
        }

        public int getSuccessConut() {
            return _successCount;
        }

        public int getFailedCount() {
            return _failedCount;
        }

        public int getDeleteCount() {
            return _deleteCount;
        }
    }
}
