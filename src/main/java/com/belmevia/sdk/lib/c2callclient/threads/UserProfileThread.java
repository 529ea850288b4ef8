/*
 * Fetches the user XML, parses it into an SCProfile, attaches a call-me link fetched in a second
 * request, stores the profile in the profile provider and fires a UserProfileEvent. Unlike the
 * other fetch threads in this package, it uses no guard flag or lock.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.CallbackThread;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.pub.c2callclient.events.UserProfileEvent;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCProfile;

import org.w3c.dom.Document;

public class UserProfileThread extends CallbackThread {
    private static final String __tagUser = "User";

    private final SipMediator _client;

    public UserProfileThread(SipMediator client) {
        this(client, null);
    }

    public UserProfileThread(SipMediator client, IThreadFinishedListener nextCommand) {
        super(nextCommand);
        _client = client;
    }

    @Override
    protected void internalRun() {
        // No null check is made here; SCProfile.fromXml receives whatever the connection returns.
        String xmlUser = _client.getConnection().getUserXML();
        Ln.d("fc_mediator", "Profile:\n%s", xmlUser);
        SCProfile profile;
        try {
            profile = SCProfile.fromXml(xmlUser);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The link is attached before the profile is stored and published, so listeners see it
        // already set; the boolean result is ignored.
        initCallmeLink(profile);

        if (profile != null) {
            Providers.getProfileProvider().setData(profile);
        }
        // Fired even when fromXml returned null, in which case the provider is left unchanged and
        // the event carries null.
        _client.fireEvent(new UserProfileEvent(profile));
    }

    /**
     * Returns true only when the profile is non-null, the connection returned a document and
     * create produced a link; a null link is still set on the profile.
     */
    private boolean initCallmeLink(SCProfile profile) {
        boolean isInited = false;
        if (profile != null) {
            Document doc = _client.getConnection().getCallmeLinkXML();
            if (doc != null) {
                SCCallMeLink callmeLink = SCCallMeLink.create(doc);
                profile.setCallMeLink(callmeLink);
                isInited = callmeLink != null;
                Ln.d("fc_tmp", "UserProfileThread() - callmeLink: %s", callmeLink);
            }
        }
        return isInited;
    }
}
