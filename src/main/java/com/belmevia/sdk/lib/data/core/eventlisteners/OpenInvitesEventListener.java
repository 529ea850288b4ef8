/*
 * Converts the open-invite collection of an OpenInvites event into a map keyed by invite id and
 * feeds it to the attached OpenInvitesProvider. Until setProvider supplies a provider, events are
 * ignored.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.common.OpenInvite;
import com.belmevia.sdk.lib.data.openinvites.OpenInvitesProvider;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.OpenInvitesUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class OpenInvitesEventListener extends BaseEventListener {

	public OpenInvitesEventListener(SCEventListener sceLib) {
		super(sceLib);
	}

	@Override
	public void onEvent(SCEvent event) {
		if (event == null || event.getEventType() != C2CallEventType.OpenInvites)
			return;

		if (this._provider == null)
			return;

		OpenInvitesUpdateEvent oie = (OpenInvitesUpdateEvent) event;
		Collection<OpenInvite> raw = oie.getOpenInvites();
		Map<String, OpenInvite> data = new HashMap<String, OpenInvite>();
		// Invites that share an id collapse into one entry, and the later one in iteration order
		// wins.
		for (OpenInvite curOpenInvite : raw) {
			data.put(curOpenInvite.getId(), curOpenInvite);
		}
		this._provider.feed(data);
	}

	private OpenInvitesProvider _provider;

	public void setProvider(OpenInvitesProvider provider) {
		this._provider = provider;
	}

	public OpenInvitesProvider getProvider() {
		return this._provider;
	}

}
