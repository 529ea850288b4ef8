/*
 * Gives static access to the SDK's data providers. The presence and offer providers come from
 * their own singletons. Every other provider is read, at each call, from the event listener held
 * by the C2CallServiceMediator singleton, so callers see whichever provider that listener holds at
 * that moment and nothing is cached here.
 */
package com.belmevia.sdk.lib.data.core;

import com.belmevia.sdk.lib.data.credits.CreditsProvider;
import com.belmevia.sdk.lib.data.finishedinitialization.FinishedInitializationProvider;
import com.belmevia.sdk.lib.data.groupcall.GroupCallProvider;
import com.belmevia.sdk.lib.data.offerwall.common.MetaOfferProvider;
import com.belmevia.sdk.lib.data.openinvites.OpenInvitesProvider;
import com.belmevia.sdk.lib.data.presence.PresenceProvider;
import com.belmevia.sdk.lib.data.profile.ProfileProvider;
import com.belmevia.sdk.lib.data.statuschange.OnlineStatusProvider;
import com.belmevia.sdk.lib.globalcallpane.CallpaneProvider;
import com.belmevia.sdk.lib.globalcallpane.callin.CallInProvider;

public class Providers {

	public static PresenceProvider getPresenceProvider() {
		return PresenceProvider.instance();
	}

	public static ProfileProvider getProfileProvider() {
		// Reads through the mediator's event listener with no null check, so this getter and the
		// similar ones below expect that listener to be set.
		return C2CallServiceMediator.instance().getEventListener().getUserProfileProvider();
	}

	public static CallpaneProvider getCallbarProvider() {
		return C2CallServiceMediator.instance().getEventListener().getCallProvider();
	}
	
	public static CallInProvider getIncomingCallProvider() {
		return C2CallServiceMediator.instance().getEventListener().getIncomingCallProvider();
	}

	public static OpenInvitesProvider getOpenInvitesProvider() {
		return C2CallServiceMediator.instance().getEventListener().getOpenInvitesProvider();
	}

	public static CreditsProvider getCreditsProvider() {
		return C2CallServiceMediator.instance().getEventListener().getCreditsUpdateProvider();
	}
	
	public static OnlineStatusProvider getOnlineStatusProvider() {
		return C2CallServiceMediator.instance().getEventListener().getStatusChangeProvider();
	}

	public static FinishedInitializationProvider getFinishedInitializationProvider() {
		return C2CallServiceMediator.instance().getEventListener().getFinishedInitializationProvider();
	}

	public static GroupCallProvider getGroupCallProvider() {
		// Unlike the other listener-backed getters, this returns null when the mediator has no
		// event listener yet, so callers must handle a null result.
		return C2CallServiceMediator.instance().getEventListener() == null ? null : C2CallServiceMediator.instance().getEventListener().getGroupCallProvider();
	}

	public static MetaOfferProvider getOfferProvider(){
		return MetaOfferProvider.instance();
	}

}
