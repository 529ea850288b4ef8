/*
 * Builds a controller from a view description supplied by a subclass and can show it inside an
 * AnchorPopup next to an anchor view. createController installs this factory as the controller's
 * request listener and keeps the listener the controller had before. Finish events then dismiss
 * the popup, and every other event is passed on to the saved listener. createPopup fixes the
 * order: create the controller, call onCreate with the controller factory's result dispatcher,
 * call onInitController, then show the popup.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.core.common.AnchorPopup;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

public abstract class SCBaseFactory<T extends IController> implements IControllerRequestListener {
	private final IControllerFactory<T> _controllerFactory;
	private AnchorPopup _popup;
	private IControllerRequestListener _origRequestListener;

	public SCBaseFactory(IControllerFactory<T> controllerFactory) {
		if(controllerFactory == null){
			throw new IllegalArgumentException("controllerFactory must not be null!");
		}
		this._controllerFactory = controllerFactory;
	}

	protected abstract SCViewDescription onCreateViewDescription();
	protected abstract void onInitController(T controller);
	
	public T createController(Activity context, View view) {
		SCViewDescription vd = onCreateViewDescription();
		T controller = _controllerFactory.onCreateController(view, vd);
		// Saved before being replaced so that non-Finish events still reach the listener the
		// controller factory wired in; each createController overwrites it.
		this._origRequestListener = controller.getRequestListener();
		controller.setRequestListener(this);
		return controller;
	}
	public AnchorPopup createPopup(Activity context, int res, View anchor, int w, int h) {
		View v = LayoutInflater.from(context).inflate(res, null);
		return createPopup(context, v, anchor, w, h);
	}

	public AnchorPopup createPopup(Activity context, View view, View anchor, int w, int h) {
		T controller = createController(context, view);
		controller.onCreate(context, _controllerFactory.getResultDispatcher());
		onInitController(controller);
		// Only the most recent popup is kept, so Finish dismisses that one.
		_popup = new AnchorPopup(view, w, h, true);
		_popup.showAtAutoLocation(anchor);
		return _popup;
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "BaseFactory.onControllerEvent() - %s / origRequestListener: %s", event.getEventType(), _origRequestListener);
		switch(event.getEventType()) {
		case Finish:{ 		
			if (_popup != null) {
				_popup.dismiss();
			}
		}break;
		default:
			if (_origRequestListener != null) {
				_origRequestListener.onControllerEvent(event);
			}
		}
	}


}
