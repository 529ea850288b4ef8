/*
 * Base AsyncTask for parameterless background work, wrapped in a progress dialog and result
 * toasts. onPreExecute builds the dialog, from the optional factory or a default one, and shows it
 * at once, after a delay, or never for a negative delay. onPostExecute cancels any pending show,
 * dismisses the dialog and treats null or Boolean.FALSE as failure and anything else as success,
 * then calls the matching toast and hook followed by onFinished. Both are final, so subclasses
 * customise through doInBackground and the protected hooks, and must call the setters before
 * execute.
 */
package com.belmevia.sdk.pub.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.ThreadExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;

public abstract class SimpleAsyncTask<T> extends AsyncTask<Void, Void, T> {
	private Activity _context;
	private final long _delay;
	private ProgressDialog _progressDialog;
	private String _progressText;
	private Handler _handler;
	private boolean _isCancelable = false;
	private IProgressDialogFactory _progressDialogFactory;
	private String _failedMessage;
	private String _succcessMessage;
	
	/**
	 * Delay 0 shows the dialog at once, positive after that many milliseconds, negative never; a
	 * null or empty message suppresses its toast.
	 */
	public SimpleAsyncTask(Activity context, long delayInMillis, String msgSuccess, String msgFailure) {
		Ln.d("fc_tmp", "SimpleAsyncTask.<init> - stack:\n%s\n----------- END OF STACKY", ThreadExtra.getCallStack());
		_context = context;
		_delay = delayInMillis;
		_progressText = context.getString(R.string.sc_msg_std_please_wait);
		_failedMessage = msgFailure;
		_succcessMessage = msgSuccess;
		
	}

	public SimpleAsyncTask(Activity context) {
		this(context, 0);
	}
	
	/**
	 * No success toast; failure shows the generic unknown-error message.
	 */
	public SimpleAsyncTask(Activity context, long delayInMillis) {
		this(context, delayInMillis, null, context.getString(R.string.sc_msg_unknown_error));
	}

	/**
	 * msg becomes the success toast; failure keeps the generic message.
	 */
	public SimpleAsyncTask(final Activity ctx, long delayInMillis, String msg) {
		this(ctx, delayInMillis, msg, ctx.getString(R.string.sc_msg_unknown_error));
	}

	
	public void setCancelable(boolean value) {
		_isCancelable = value;
	}
	
	public void setProgressDialogFactory(IProgressDialogFactory factory) {
		_progressDialogFactory = factory;
	}
	
	/**
	 * Runs on the UI thread at the end of onPreExecute, after the dialog is set up.
	 */
	protected void onInternalPreExecute() {
	}
	
	@Override
	protected final void onPreExecute() {
		if(_progressDialogFactory != null) {
			_progressDialog = _progressDialogFactory.createProgressDialog(_context);
		}
		if(_progressDialog == null) {
			_progressDialog = new ProgressDialog(_context);
		}
		_progressDialog.setCancelable(_isCancelable);
		_progressDialog.setMessage(_progressText);
		
		if(_delay == 0) {
			_progressDialog.show();
		} else if(_delay > 0) {
			// The Handler binds to the thread running onPreExecute and is kept so onPostExecute
			// can cancel a show still pending.
			_handler = new Handler();
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					_progressDialog.show();
				}
			}, _delay);
		}
		onInternalPreExecute();
	}
	
	@Override
	protected final void onPostExecute(T result) {
		boolean resultFalse = false;
		try {
			if(_handler != null) {
				// Removing the pending show first stops the dialog from appearing after the work
				// is done; a failing dismiss is caught so the result callbacks still run.
				_handler.removeCallbacksAndMessages(null);
			}
			_progressDialog.dismiss();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// Boolean.TRUE or any non-null non-Boolean means success; Boolean.FALSE or null means
		// failure.
		if(result != null && result instanceof Boolean) {
			resultFalse = ((Boolean)result) == false;
		}		
		if(result != null && !resultFalse) {
			onShowSuccess();
			onSuccess(result);
		} else {
			onShowFailure();
			onFailure();
		}
		onFinished();
		// Releases the activity after the last hook has run.
		_context = null;

	}	
	
	/**
	 * Before execute this only sets the text onPreExecute will use; afterwards it also updates the
	 * live dialog.
	 */
	public void setProgressText(String text) {
		_progressText = text;
		if(_progressDialog != null) {
			_progressDialog.setMessage(text);
		}
	}
	
	protected void onSuccess(T result) {		
	}
	
	protected void onFailure() {		
	}
	
	protected void onFinished() {
	}

	/**
	 * Success toasts are short and failure toasts long, both at the bottom.
	 */
	protected void onShowSuccess() {
		if(!StringExtra.isNullOrEmpty(_succcessMessage)) {
			ToastExtra.showToast(_context, _succcessMessage, Toast.LENGTH_SHORT, Gravity.BOTTOM);		
		}
	}
	
	protected void onShowFailure() {
		if(!StringExtra.isNullOrEmpty(_failedMessage)) {
			ToastExtra.showToast(_context, _failedMessage, Toast.LENGTH_LONG, Gravity.BOTTOM);
		}
	}
}
