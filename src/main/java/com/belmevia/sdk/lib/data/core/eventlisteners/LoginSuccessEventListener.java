/*
 * Finishes a successful login when a network is active. It stores the login email, clears the
 * connection dirty flag, marks the offerwall dirty and initializes the offerwall sender. Without
 * an active network the event is treated as a false success and nothing is changed.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import android.net.NetworkInfo;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.OfferwallManager;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.extra.NetExtra;
import com.belmevia.sdk.pub.broadcast.SendOfferwallService;
import com.belmevia.sdk.pub.c2callclient.events.LoginSuccessEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class LoginSuccessEventListener extends BaseEventListener {

	public LoginSuccessEventListener(SCEventListener eventListener) {
		super(eventListener);
	}

	@Override
	public void onEvent(SCEvent event) {
		// Checked with instanceof rather than by event type, so a null event is ignored too.
		if (event instanceof LoginSuccessEvent) {
			NetworkInfo ni = NetExtra.getActiveNetwork(C2CallSdk.instance().getContext());
			if (ni == null) {
				Ln.w("fc_onlinestatus", "* * * Warning: LoginSuccessEventListener.handleEvent() - no network available! -> asume false Login Success Event!)");
			} else {
				LoginSuccessEvent lse = (LoginSuccessEvent) event;

				Ln.d("fc_tmp", "LoginSuccessEventListener.handleEvent() - %s", lse.getEmail());
				Ln.d("fc_onlinestatus", "LoginSuccessEventListener.handleEvent() - clear connection diry flag");
				GlobalPrefs.instance().putString("sc_login_email", lse.getEmail());
				GlobalPrefs.instance().putBoolean("sc_connection_dirty", false);

				OfferwallManager.instance().setDirty(true);

				SendOfferwallService.instance().init(C2CallSdk.instance().getContext(), 3480);
				// Registers the offer provider for profile data changes; this runs on every
				// accepted login event.
				Providers.getProfileProvider().addDataChangedListener(Providers.getOfferProvider());

			}
		}
	}

}
