package com.belmevia.sdk.pub.activities.core;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

/**
 * Hosts the single fragment of one screen, whose controller is of type T, and receives the events
 * of that controller. A Finish event closes the activity; subclasses handle the other events.
 */
public abstract class SCControlledFragmentActivity<T extends IController> extends SCSingleFragmentActivity
		implements IFragmentCallbacks, IControllerRequestListener {

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SCControlledFragmentActivity.onControllerEvent() - %s", event != null ? event.getEventType() : null);
		if (event == null) {
			return;
		}
		switch (event.getEventType()) {
		case Finish:
			finish();
			break;
		default:
			break;
		}
	}
}
