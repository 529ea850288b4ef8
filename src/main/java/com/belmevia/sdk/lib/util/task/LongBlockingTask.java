/*
 * Runs an IRunnableWithResult on an AsyncTask background thread and reports the outcome on the UI
 * thread. When run() starts, a Timer schedules a progress dialog after the configured delay; the
 * Timer thread reaches the UI thread through an empty AsyncTask to build and show it. When the
 * work returns, the timer is cancelled, any dialog is closed, a success or failure message is
 * shown as a toast or an alert, and the matching positive or negative Runnable runs. Setters must
 * be called before run(), and an instance runs only once, because a cancelled Timer cannot
 * schedule again.
 */
package com.belmevia.sdk.lib.util.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LongBlockingTask implements Runnable {

    private final IRunnableWithResult 	_task;
    /**
     * Held weakly so that a pending task does not keep the Context alive; no dialog is built once
     * the Context has been collected.
     */
    private final WeakReference<Context> _contextRef;

    private String 		_progressTitle = null;
    private String 		_progressMessage = null;
    private String 		_positivefinishMessage = null;
    private String 		_negativefinishMessage = null;
    private boolean 	_showNegativeFinishMessageAsToast = true;
    private boolean		_taskResult;
    private Runnable 	_positiveRunnable;
    private Runnable 	_negativeRunnable;
    private ProgressDialog _progressDialog;
    /**
     * When set, supplies the failure message from the task's result code and takes precedence over
     * _negativefinishMessage.
     */
    private INegativeFinshMesageGetter _negativeFinshMessageGetter = null;
    private final Timer _showDialogTimer = new Timer();
    private TimerTask _showDialogTimerTask;
    /**
     * Delay in milliseconds before the progress dialog appears; a negative value schedules no
     * dialog at all.
     */
    private long	  _dialogDelay = 0;
    private boolean   _isCancelable = false;

    private boolean    _showProgressDialog = true;


    public LongBlockingTask(
            Context context,
            IRunnableWithResult task,
            String progressTitle,
            String progressMessage,
            String     positviveFinishMessage,
            String     negativeFinishMessage) {

        // A null task is rejected at once with IllegalArgumentException.
        if(task==null) {
            throw new IllegalArgumentException();
        }

        // Without a message, the sc_std_label_please_wait string is used if a Context is given;
        // otherwise the message is empty, and initProgresDialog then does not set it.
        if(progressMessage==null && context!=null) {
            progressMessage = context.getResources().getString(R.string.sc_std_label_please_wait);
        }

        _task = task;
        _progressTitle = progressTitle;
        _progressMessage = progressMessage==null ? "" : progressMessage;
        _positivefinishMessage = positviveFinishMessage;
        _negativefinishMessage = negativeFinishMessage;
        _contextRef = new WeakReference<Context>(context);

        // Counts live instances: the count goes up here and down in finalize when the collector
        // reclaims an instance.
        ++__count;
    }
    private static int __count = 0;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        --__count;
    }

    /**
     * The resource ids are resolved immediately, so context must not be null for this overload;
     * the resulting strings become the positive and negative finish messages.
     */
    public LongBlockingTask(
            Context context,
            IRunnableWithResult task,
            int positiveFinishMessage,
            int negativeFinishMessage) {

        this(context,
             task,
             context.getString(positiveFinishMessage),
             context.getString(negativeFinishMessage));
    }

    public LongBlockingTask(Context context, IRunnableWithResult task, String positiveFinishMessage, String negativeFinishMessage) {
        this(context, task, null, null, positiveFinishMessage, negativeFinishMessage);
    }

    public LongBlockingTask(Context context, IRunnableWithResult task, String title, String positiveFinishMessage, String negativeFinishMessage) {
        this(context, task, title, null, positiveFinishMessage, negativeFinishMessage);
    }


    /**
     * Sets only a success message, so a failure shows nothing unless a message getter is set.
     */
    public LongBlockingTask(Context context, IRunnableWithResult task, String finishMessage) {
        this(context, task, null, null, finishMessage, null);
    }

    public LongBlockingTask(Context context, IRunnableWithResult task) {
        this(context, task, null, null, null, null);
    }

    public void setNegativeFinshMessageGetter(INegativeFinshMesageGetter messageGetter) {
        _negativeFinshMessageGetter = messageGetter;
    }

    public void showNegativeFinishMessageAsToast(boolean value) {
        _showNegativeFinishMessageAsToast = value;
    }

    public void setPositiveRunnable(Runnable runnable) {
        _positiveRunnable = runnable;
    }

    public void setNegativeRunnable(Runnable runnable) {
        _negativeRunnable = runnable;
    }

    /**
     * The Timer fires on its own thread, so the TimerTask starts an empty AsyncTask only to reach
     * onPostExecute on the main thread, where the dialog is built. The lock on this instance pairs
     * with the one in run()'s onPostExecute, which cancels the dialog.
     */
    private void initShowDialogTimerTask() {
        _showDialogTimerTask = new TimerTask() {
            @Override
            public void run() {

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        try {
                            Context context = LongBlockingTask.this._contextRef.get();

                            // _showProgressDialog is read when the timer fires, so clearing it
                            // before then suppresses the dialog.
                            if(context!=null && _showProgressDialog) {
                                initProgresDialog(context);
                            }

                            synchronized (LongBlockingTask.this) {
                                if (LongBlockingTask.this._progressDialog !=null && _showProgressDialog) {
                                    LongBlockingTask.this._progressDialog.show();
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        };

    }

    @Override
    public void run() {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                // With the default delay of 0, the dialog is scheduled immediately.
                if(_dialogDelay>=0)
                {
                    initShowDialogTimerTask();
                    _showDialogTimer.schedule(LongBlockingTask.this._showDialogTimerTask, LongBlockingTask.this._dialogDelay);
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs on a background thread; the boolean it returns decides every later step.
                return _task.run();
            }
            @Override
            protected void onPostExecute (Boolean result) {
                try {
                    _taskResult = result;

                    // Cancelling stops a dialog show that has not fired yet.
                    if(_showDialogTimer!=null)
                        _showDialogTimer.cancel();

                    synchronized (LongBlockingTask.this) {
                        if(_progressDialog !=null) {

                            try {
                                    _progressDialog.cancel();
                            }
                            catch(Exception e) { e.printStackTrace(); }

                            _progressDialog = null;
                        }
                    }
                    // The message comes first, then the callback; after that the getter and
                    // runnable references are dropped.
                    showFinshMessage();
                    startFinishRunnable();
                    _negativeFinshMessageGetter = null;
                    _negativeRunnable = null;
                    _positiveRunnable = null;
                    _showDialogTimerTask = null;

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private void initProgresDialog(Context context) {
        // No progress dialog is built while the SDK has no Context, even though the dialog itself
        // uses the weakly held Context.
        if(C2CallSdk.instance().getContext()==null)
            _progressDialog = null;
        else {
            try {
                _progressDialog = new ProgressDialog(context);
                _progressDialog.setCancelable(_isCancelable);
                // The title and message are set only when they are non-empty.
                if(!StringExtra.isNullOrEmpty(_progressTitle)) {
                    _progressDialog.setTitle(_progressTitle);
                }
                if(!StringExtra.isNullOrEmpty(_progressMessage)) {
                    _progressDialog.setMessage(_progressMessage);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                _progressDialog = null;
            }
        }
    }

    /**
     * Applies to a dialog already on screen and is remembered for a dialog built later.
     */
    public void setCancelable(boolean value) {
        if(_progressDialog!=null) {
            _progressDialog.setCancelable(value);
        }
        _isCancelable = value;
    }

    private void showFinshMessage() {
        String message = getFinishMessageText();
        if(message!=null) {
            // A success message always appears as a toast. A failure message also uses a toast
            // unless showNegativeFinishMessageAsToast(false) was called, in which case it uses an
            // alert dialog. A null message shows nothing.
            if(_showNegativeFinishMessageAsToast || _taskResult) {
                if(C2CallSdk.instance().getContext()!=null)
                    Toast.makeText(C2CallSdk.instance().getContext(), message, Toast.LENGTH_SHORT).show();
            }
            else {
                showFinshDialog(message);
            }
        }
    }

    /**
     * On failure, a registered getter is asked with _task.getResultCode(); only when there is no
     * getter is the fixed negative message used.
     */
    private String getFinishMessageText() {
        String s;

        if(_taskResult) {
            s = _positivefinishMessage;
        }

        else if(_negativeFinshMessageGetter!=null) {
            int responseCode = _task.getResultCode();
            s = _negativeFinshMessageGetter.getNegativeFinishMessage(responseCode);
        }

        else {
            s = _negativefinishMessage;
        }

        return s;
    }

    private void showFinshDialog(String message) {

        if(C2CallSdk.instance().getContext()!=null) {
            AlertDialog.Builder dialog =
                    new AlertDialog
                            .Builder(C2CallSdk.instance().getContext())
                            .setTitle("Error")
                            .setMessage(message)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                // Empty handler: the button only closes the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
            dialog.show();
        }
    }

    /**
     * Runs on the UI thread after the finish message and picks the runnable by the task's result.
     */
    private void startFinishRunnable() {
        if(_taskResult) {

            if(_positiveRunnable!=null) {
                _positiveRunnable.run();
            }
        }
        else {
            if(_negativeRunnable!=null) {
                _negativeRunnable.run();
            }
        }
    }

    public void setDialogDelay(long value) {
        _dialogDelay = value;
    }

    public void setShowProgressDialog(boolean value) {
        _showProgressDialog = value;
    }

}
