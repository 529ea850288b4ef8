/*
 * A base Android fragment that inflates a layout, builds a controller from a view description once
 * the host activity exists, and forwards lifecycle calls to that controller. The layout id comes
 * from the "sc_extra_layout" argument read in onCreate, or else from getDefaultLayout(). onAttach
 * binds the host activity as the typed Callbacks, and controller events are passed on to it. The
 * controller is created in onActivityCreated. onResume, onConfigurationChanged, onActivityResult
 * and onBackPressed delegate to it, and onDestroy clears it.
 */
package com.belmevia.sdk.pub.fragments.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.ResourcesExtra;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.util.Validate;

public abstract class SCBaseFragment<T extends IController, Callbacks extends IFragmentCallbacks>
		extends Fragment
		implements	IControllerRequestListener,
		IFragmentCommunication {

	/**
	 * Zero means no layout has been chosen yet; onCreate overwrites it from the arguments, and
	 * onCreateView falls back to the subclass default.
	 */
	private int _layout = 0;
	private Class<Callbacks> _callbacksClass;
	private String _extraTag;
	private Callbacks _callbacks;
	private IFragmentCommunication _communication;
	private T _controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Bundle.getInt returns 0 for an absent key, so a missing "sc_extra_layout" argument also
		// ends up here and uses getDefaultLayout().
		if(_layout == 0){
			_layout = getDefaultLayout();
		}
		
		// A layout is still required at this point; a subclass that supplies its view differently
		// must override onCreateView itself.
		if(_layout == 0){
			throw new IllegalStateException("No layout specified for " + this + ": You have override onCreateView(), or provide a layout by intent (key=ExtraData.BaseFragment.EXTRA_DATA_LAYOUT");
		}
		return inflater.inflate(_layout, null);

	}

	public SCBaseFragment(){
		this(null);
	}

	protected int getDefaultLayout(){
		return 0;
	}
	
	/**
	 * A null callbacks class, which the no-arg constructor passes, makes onAttach skip binding
	 * entirely. The communication hook runs here, during construction, before any lifecycle
	 * method.
	 */
	public SCBaseFragment(Class<Callbacks> callbacksClass){
		_callbacksClass = callbacksClass;
		_communication = onCreateCommunication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
			Bundle args = getArguments();
		
			if(args != null){
				_layout = args.getInt("sc_extra_layout");
				_extraTag = args.getString("sc_extra_tag");
			}

		// The hook result decides whether the fragment contributes menu items; by default it does.
		setHasOptionsMenu(hasOptionsMenu());
			
	}
	
	
	protected boolean hasOptionsMenu(){
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Both the view description and the inflated view must exist before the controller can be
		// built from them, so both are checked first.
		SCViewDescription vd = onCreateViewDescription();

		if(vd == null){
			throw new IllegalStateException("ViewDescription must not be null");
		}
		if(getView() == null){
			throw new IllegalStateException("No view created - override orCreateView() in " + getClass().getName());
		}
		
		_controller = onCreateController(getView(), vd);
		Validate.notNull(_controller, "Controller must not be null!");		
		Validate.isInstanceOf(SCBaseController.class, _controller, "Controller must extends BaseController");

		// Forces the root view to fill its parent in both directions, whatever the inflated layout
		// declared.
		ViewGroup.LayoutParams lp = getView().getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getView().setLayoutParams(lp);
		
		final SCActivityResultDispatcher resultDispatacher = onCreateResultDispactcher(); 
		
		// The pre hook sees the controller before it has a request listener or has run onCreate;
		// the post hook runs after both.
		onControllerPreCreate(_controller);
			
		_controller.setRequestListener(this);
		_controller.onCreate(this, resultDispatacher);

		onControllerPostCreate(_controller);
		
		// Rebuilds the options menu now that a controller exists to back it.
		getActivity().invalidateOptionsMenu();

		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The controller is null before onActivityCreated and after onDestroy, so the call is
		// skipped in those windows.
		if(_controller != null){
			_controller.onResume();	
		}

	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Ln.d("fc_tmp", "BaseFragment.onAttach(%s)", activity.getClass().getName());
		// Binding happens only when a real callbacks type was given; the activity must then
		// implement it, or attaching fails.
		if(_callbacksClass != null && _callbacksClass != NoCallbacks.class){
			boolean assignable = _callbacksClass.isAssignableFrom(activity.getClass());
			
			Ln.d("fc_tmp", "BaseFragment.onAttach() - assignable: %b", assignable);

			if(assignable){
				// This unchecked cast is guarded by the isAssignableFrom test above.
				_callbacks = (Callbacks)activity;
				onBindCommunication(_callbacks);
				return;
			}
			throw new IllegalStateException("Activity (" + activity.getClass().getSimpleName() + ") must implement fragment's callbacks: " + _callbacksClass.getName());			
		}	
	}

	protected SCActivityResultDispatcher onCreateResultDispactcher() {
		return new SCActivityResultDispatcher();
	}

	/**
	 * Hooks into onAttach() - called after activity is bind to the fragment.
	 * We also have the fragment's callbacks instance. So one can directly attach specific 
	 * listeners to the communication instance here.
	 * 
	 * @param callbacks - instance of the callbacks bind to the activity>fragment
	 */
	protected void onBindCommunication(Callbacks callbacks) {
		
	}

	protected abstract T onCreateController(View v, SCViewDescription vd);
	
	protected IFragmentCommunication onCreateCommunication(){
		return null;
	}
	
	public T getController(){
		return _controller;
	}

	protected void onControllerPreCreate(T controller){};
	protected void onControllerPostCreate(T controller){};
	
	protected abstract SCViewDescription onCreateViewDescription();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Ln.d("fc_tmp", "BaseFragment.onActivityResult() - %d / %d (%s)", requestCode, resultCode, this);
		// Results are forwarded only when the controller holds a dispatcher.
		if(_controller.getResultDispatcher() != null){
			_controller.getResultDispatcher().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDestroy(){
		_controller = null;
		super.onDestroy();
	}
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		// Without bound callbacks, controller events are dropped silently.
		if(_callbacks != null){
			_callbacks.onControllerEvent(event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Ln.d("fc_tmp", "BaseFragment.onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		if(_controller != null){
			_controller.onConfigurationChanged(newConfig);	
		}
	}
	
	public String getExtraTag(){
		return _extraTag;
	}
	
	public Callbacks getCallbacks() {
		return _callbacks;
	}
	
	@Override
	public boolean onBackPressed() {
		// The controller decides whether the back press was consumed.
		return getController().onBackPressed();
	}
	
	/**
	 * Resolves a resource id by its name through ResourcesExtra.
	 */
	public static int getId(String name){
		return ResourcesExtra.getId(name);
	}

}
