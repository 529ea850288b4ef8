/*
 * Relays the SDK's end-of-initialization event to a data provider. When the event arrives and a
 * provider has been set, it records an analytics login event and sets the provider's data to true.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.finishedinitialization.FinishedInitializationProvider;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

public class FinishedInitializationEventListener extends BaseEventListener {

	private FinishedInitializationProvider _provider;
	
	public FinishedInitializationEventListener(SCEventListener parent) {
		super(parent);
	
	}

	/**
	 * If no provider is set yet, the event is dropped, and it is not replayed when setProvider is
	 * called later.
	 */
	@Override
	public synchronized void onEvent(SCEvent event) {
		if(event.getEventType() == C2CallEventType.FinishedInitialization) {
			if (_provider != null) {
				Flurry.onEvent(FlurryEventType.LoggedIn);
				Ln.d("fc_tmp", "FinishedInitializationEventListener.setData(true) - %s", this._provider);
				_provider.setData(true);
			}
		}
	}
	
	public void setProvider(FinishedInitializationProvider provider) {
		_provider = provider;
	}
	
	public FinishedInitializationProvider getProvider() {
		return _provider;
	}

}
