/*
 * Base for event listeners: it keeps the parent listener given at construction for subclasses to
 * reach through getParent, and leaves onEvent to them.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public abstract class BaseEventListener implements IEventListener {

	private SCEventListener _parent;

	public BaseEventListener(SCEventListener parent) {
		_parent = parent;
	}

	protected SCEventListener getParent() {
		return _parent;
	}

	@Override
	public abstract void onEvent(SCEvent event);

}
