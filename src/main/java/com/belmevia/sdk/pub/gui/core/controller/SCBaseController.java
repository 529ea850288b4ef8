/*
 * Base for screen controllers. The constructor binds a root View and its SCViewDescription.
 * onCreate then supplies the Activity, a Handler for the calling thread and an optional result
 * dispatcher, builds the view holder through the subclass hooks and calls onPostCreate. Teardown
 * runs through onDestroy, which is also triggered when the root view detaches from its window; it
 * drops the held references and unregisters from the dispatcher. Events go to a single
 * IControllerRequestListener, either synchronously through fireEvent or posted on the Handler
 * through finish. The static helpers are null-tolerant setters and binders for view holder fields
 * that may be null.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.ads.AdManager;
import com.belmevia.sdk.lib.core.ConnectionGuard;
import com.belmevia.sdk.lib.util.extra.DrawableExtra;
import com.belmevia.sdk.pub.gui.callbar.controller.ICallbarController;
import com.belmevia.sdk.pub.gui.core.common.IActivityResultListener;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;
import com.belmevia.sdk.pub.util.Validate;

/**
 * T is the view holder type returned by onCreateViewHolder; the class listens both to its root
 * view's attach state and to activity results.
 */
public abstract class SCBaseController<T extends IViewHolder> implements
		IController<T>, View.OnAttachStateChangeListener, IActivityResultListener {

	/**
	 * _context, _handler and _resultDispatcher are set in onCreate; onDestroy nulls _context
	 * again, so getContext() throws outside that window.
	 */
	private Activity _context;
	private Fragment _fragment;
	private Handler _handler;
	private ProgressDialog _progressDialog;
	private SCActivityResultDispatcher _resultDispatcher;
	private T _viewHolder;
	/**
	 * Set by onDestroy and cleared by onCreate; onViewAttachedToWindow uses it to refuse
	 * reattaching a destroyed controller.
	 */
	private boolean _isDestroyed = false;

	private View _view;
	private final SCViewDescription _viewDescription;

	private IControllerRequestListener _requestListener;

	public SCBaseController(View view, SCViewDescription viewDescription,
			IControllerRequestListener requestListener) {
		// Both view and viewDescription are required; requestListener may be null and can be
		// supplied later through setRequestListener.
		Validate.notNull(view, "view must not be null");
		Validate.notNull(viewDescription,
				"viewDescription must not be null");

		this._view = view;
		this._viewDescription = viewDescription;
		// Registering here makes a detach of the root view from its window call onDestroy, which
		// ties the controller's lifetime to the view.
		this._view.addOnAttachStateChangeListener(this);
		this._requestListener = requestListener;
	}

	public SCBaseController(View view, SCViewDescription viewDescription) {
		this(view, viewDescription, null);
	}

	@Override
	public void reset() {

	}

	@Override
	public void setRequestListener(IControllerRequestListener listener) {
		this._requestListener = listener;
	}

	@Override
	public IControllerRequestListener getRequestListener() {
		return _requestListener;
	}

	
	/**
	 * Checks whether the device is online, using
	 * ConnectionGuard.handleMustBeOnline().
	 * 
	 * @return the result of ConnectionGuard.handleMustBeOnline()
	 */
	public boolean handleMustBeOnline() {
		// The warning only logs; the call below still runs with the null context or handler, so
		// callers should invoke this after onCreate.
		if(_context == null || _handler == null) {
			Ln.e("fc_error", "* * * Warning - SCBaseController.handleMustBeOnline() - Mediator is not initialized correctly");
		}
		return ConnectionGuard.handleMustBeOnline(_context, _handler);
	}

	@Override
	public View getView() {
		return _view;
	}

	protected SCViewDescription getViewDescription() {
		return _viewDescription;
	}

	@Override
	public Handler getHandler() {
		return _handler;
	}

	@Override
	public Activity getContext(boolean throwIfNull) {
		// With throwIfNull false this returns the raw field, which is null before onCreate and
		// after onDestroy, instead of throwing.
		return throwIfNull ? getContext() : _context;
	}

	@Override
	public Activity getContext() {
		if (_context == null) {
			throw new IllegalStateException("context must not be null! "
					+ "Mediator: " + this);
		}

		return _context;
	}

	@Override
	public Fragment getFragment() {
		return _fragment;
	}

	@Override
	public T getViewHolder() {
		return _viewHolder;
	}

	@Override
	public SCActivityResultDispatcher getResultDispatcher() {
		return _resultDispatcher;
	}

	/**
	 * Final so the fragment path always stores _fragment. An unattached fragment's getActivity()
	 * is null, which the Activity overload rejects with IllegalArgumentException.
	 */
	@Override
	public final void onCreate(Fragment fragment,
			SCActivityResultDispatcher resultDispatcher) {
		if (fragment == null) {
			throw new IllegalStateException("Fragment must not be null!");
		}
		this._fragment = fragment;
		onCreate(fragment.getActivity(), resultDispatcher);
	}

	@Override
	public void onCreate(Activity context,
			SCActivityResultDispatcher resultDispatcher) {
		Ln.d("fc_tmp", "SCBaseController.onCreate() - %s", this);
		if (context == null) {
			throw new IllegalArgumentException("context must not be null!");
		}

		// new Handler() binds to the Looper of the calling thread, so onCreate must run on a
		// thread that has one; finish() posts onto this Handler.
		this._handler = new Handler();
		this._context = context;
		this._resultDispatcher = resultDispatcher;

		// The holder is created and bound before the dispatcher registration and onPostCreate, so
		// getViewHolder() is already usable in onPostCreate.
		this._viewHolder = onCreateViewHolder(_view, _viewDescription);
		onBindViewHolder(_viewHolder);

		if (_resultDispatcher != null) {
			_resultDispatcher.addListener(this);
		}
		
		// Reset so onViewAttachedToWindow does not throw for a controller created again after a
		// destroy.
		_isDestroyed = false;
		onPostCreate();

	}

	protected abstract void onBindViewHolder(T viewHolder);

	protected abstract T onCreateViewHolder(View view,
			SCViewDescription viewDescription);

	public void onPostCreate() {

	}

	@Override
	public synchronized void onDestroy() {
		// Removing the attach listener first keeps a later detach from running onDestroy twice;
		// nulling _requestListener turns finish runnables that are already posted into no-ops.
		if (_view != null) {
			_view.removeOnAttachStateChangeListener(this);
		}
		this._fragment = null;
		this._context = null;
		this._viewHolder = null;
		this._view = null;
		this._requestListener = null;

		if (_resultDispatcher != null) {
			_resultDispatcher.removeListener(this);
		}

		AdManager.instance().destroy(this);
		
		_isDestroyed = true;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onResume() {
		Ln.d("fc_tmp", "SCBaseController.onResume()");
		// Callbar and video call controllers never trigger the interstitial. Others call
		// getContext(), which throws if onResume comes before onCreate.
		if(!(this instanceof ICallbarController) && !(this instanceof IVideoCallController)) {
			AdManager.instance().showInterstitalIfMarkIsSet(getContext());
		}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public boolean onBackPressed() {

		return false;
	}

	@Override
	public void showProgressDialog(boolean show) {
		Ln.d("fc_tmp", "SCBaseController.showProgressDialog() - show: %b, _progressDialog: %s, this: %s", show, _progressDialog, this);
		if (show) {
			// A dialog is only created when none exists or the previous one is no longer showing,
			// so repeated show(true) calls never stack dialogs; show(false) dismisses it and drops
			// the reference.
			if (_progressDialog == null || !_progressDialog.isShowing()) {
				_progressDialog = ProgressDialog
						.show(getContext(), null,
								getContext().getString(
										R.string.sc_msg_std_please_wait));
			}
		} else {
			if (_progressDialog != null) {
				_progressDialog.dismiss();
				_progressDialog = null;
			}
		}
	}

	/*
	 * OnAttachStateChangeListener
	 */
	@Override
	public void onViewAttachedToWindow(View v) {
		// Reattaching after onDestroy is treated as a lifecycle error; a first attach before
		// onCreate passes, because _isDestroyed starts false.
		if(_isDestroyed) {
			throw new IllegalStateException("Mediator is already destroyed!");
		}
		
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		onDestroy();
	}

	/*
	 * IActivityResultListener
	 */

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Activity activity = getContext();
		Fragment fragment = getFragment();

		// The fragment is preferred so the result arrives at the fragment's onActivityResult;
		// getContext() above already throws when there is no Activity.
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else if (activity != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Ln.d("fc_tmp", "SCBaseController.onActivityResult() - request: %d, result: %d (%s)", requestCode, resultCode, this);
	}

	@Override
	public boolean onConfigurationChanged(Configuration newConfig) {
		return false;
	}

	protected void finish() {
		finish(0);
	}

	protected synchronized void finish(long delayMillis) {
		try {
			// Negative delays are clamped, e.g. finish(-200) posts with a delay of 0.
			final long delay = Math.max(0, delayMillis);
			// Nothing is posted when no listener is set at call time; before onCreate getHandler()
			// is null, and the resulting NullPointerException is caught and printed below.
			if (getRequestListener() != null) {
				getHandler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						// Checked again at run time because onDestroy may have nulled the listener
						// during the delay.
						if (_requestListener != null) {
							Ln.d("fc_tmp", "SCBaseController.finish() - %s", this);
							_requestListener.onControllerEvent(new SCFinishEvent());
						}						
					}
				}, delay);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike finish, this delivers on the caller's thread right away, and the event is dropped
	 * when no listener is set.
	 */
	@Override
	public synchronized void fireEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SCBaseController.fireEvent() - listener: %s", getRequestListener());
		if (getRequestListener() != null) {
			getRequestListener().onControllerEvent(event);
		}
	}

	public static void requestFocus(View v) {
		if(v != null) {
			v.requestFocus();
		}
	}
	public static void setError(TextView v, String error) {
		if(v != null) {

			
			Drawable[] drawables = v.getCompoundDrawables();
			// Index 2 of getCompoundDrawables() is the right drawable; with no error and no right
			// drawable there is nothing to clear, so the view is left untouched.
			boolean isErrorUnchanged = (error == null && drawables[2] == null);

			if (!isErrorUnchanged) {
				Drawable errorIcon = null;
				// A null error leaves errorIcon null, which removes the right drawable; any
				// non-null error, even an empty one, shows the invalid icon, and the error text
				// itself is never displayed.
				if (error != null) {
					errorIcon = v
							.getContext()
							.getResources()
							.getDrawable(
									R.drawable.sc_std_validation_icon_invalid);
				}

				DrawableExtra.adjustIconBoundsToFitHeight(errorIcon,
						v.getHeight());
				// The left, top and bottom drawables are kept; only the right slot changes.
				v.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
						drawables[1], errorIcon, drawables[3]);
			}
		}
	}

	public static void setVisibility(View v, int visibility) {
		if(v != null) {
			v.setVisibility(visibility);
		}
	}

	public static void setEnabled(View v, boolean value) {
		if(v != null) {
			v.setEnabled(value);
		}
	}
	public static void setChecked(CompoundButton v, boolean checked) {
		if(v != null) {
			v.setChecked(checked);
		}
	}

	/**
	 * false maps to GONE rather than INVISIBLE, so the view also gives up its layout space.
	 */
	public static void setVisibility(View v, boolean isVisible) {
		if(v != null) {
			if(isVisible) {
				setVisibility(v, View.VISIBLE);
			}else {
				setVisibility(v, View.GONE);
			}
		}
	}
	public static boolean isVisibile(View v) {
		return v != null && (v.getVisibility() == View.VISIBLE);
	}
	public static void setImageResource(ImageView v, int res) {
		if(v != null) {
			v.setImageResource(res);
		}
	}
	public static void setImageBitmap(ImageView v, Bitmap bitmap) {
		if(v != null) {
			v.setImageBitmap(bitmap);
		}
	}
	public static void setText(TextView v, CharSequence s) {
		if(v != null) {
			v.setText(s);
		}
	}
	/**
	 * Returns an empty string rather than null for a missing view, just as getId returns 0.
	 */
	public static String getText(TextView v) {
		return v != null ? v.getText().toString() : "";
	}
	
	public static void setAdapter(ListView v, ListAdapter adapter) {
		if(v != null) {
			v.setAdapter(adapter);
		}
	}
	public static void setProgress(ProgressBar v, int progress) {
		if(v != null) {
			v.setProgress(progress);
		}
	}

	/**
	 * These binders return true only when something was attached; this group also needs a non-null
	 * listener, so passing null never clears an existing one.
	 */
	public static boolean bindClickListener(View v, View.OnClickListener listener) {
		boolean isBound = false;
		if(v != null && listener != null) {
			v.setOnClickListener(listener);
			isBound = true;
		}
		
		return isBound;
	}
	public static boolean bindLongClickListener(View v, View.OnLongClickListener listener) {
		boolean isBound = false;
		if(v != null && listener != null) {
			v.setOnLongClickListener(listener);
			isBound = true;
		}
		
		return isBound;
	}
	/**
	 * addTextChangedListener adds rather than replaces, so binding twice makes every change reach
	 * both watchers.
	 */
	public static boolean bindTextWacther(TextView v, TextWatcher watcher) {
		boolean isBound = false;
		if(v != null && watcher != null) {
			v.addTextChangedListener(watcher);
			isBound = true;
		}
		
		return isBound;
	}
	public static boolean bindCheckChangedListener(CompoundButton v, CompoundButton.OnCheckedChangeListener listener) {
		boolean isBound = false;
		if(v != null && listener != null) {
			v.setOnCheckedChangeListener(listener);
			isBound = true;
		}
		
		return isBound;
	}
	public static boolean bindFocusChangeListener(View v, View.OnFocusChangeListener listener) {
		boolean isBound = false;
		if(v != null && listener != null) {
			v.setOnFocusChangeListener(listener);
			isBound = true;
		}
		
		return isBound;
	}
	/**
	 * Unlike the binders above, this one and the ones below accept a null listener, which replaces
	 * any existing one, and return true whenever the view exists.
	 */
	public static boolean bindEditActionListener(TextView v, TextView.OnEditorActionListener listener) {
		boolean isBound = false;
		if(v != null) {
			v.setOnEditorActionListener(listener);
			isBound = true;
		}
		
		return isBound;
	}
	public static boolean bindTouchListener(View v, View.OnTouchListener listener) {
		boolean isBound = false;
		if(v != null) {
			v.setOnTouchListener(listener);
			isBound = true;
		}
		
		return isBound;
	}
	
	public static boolean bindItemClickListener(ListView v, AdapterView.OnItemClickListener listener) {
		boolean isBound = false;
		if(v != null) {
			v.setOnItemClickListener(listener);
			isBound = true;
		}
		
		return isBound;
	}
	
	public static boolean bindRecyclerListener(ListView v, AbsListView.RecyclerListener listener) {
		boolean isBound = false;
		if(v != null) {
			v.setRecyclerListener(listener);
			isBound = true;
		}
		
		return isBound;
	}
	public static boolean isChecked(CompoundButton v) {
		return v != null ? v.isChecked() : false;
	}
	public static int getId(View v) {
		return v != null ? v.getId() : 0;
	}

}
