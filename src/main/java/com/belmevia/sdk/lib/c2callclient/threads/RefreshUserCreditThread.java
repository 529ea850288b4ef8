/*
 * Fetches the user's credit XML, converts it into an SCCredit, sets the money amount's scale
 * factor and fires a CreditsUpdateEvent. The mediator's retrieve-credits flag is set at the start
 * and cleared in the finally on every path. Unlike the sibling threads, the flag is not checked
 * first, so every run fetches. A private helper attaches a call-me link, built from the
 * connection's XML, to a profile.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.util.CallbackThread;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.util.converter.CreditsConverter;
import com.belmevia.sdk.pub.c2callclient.events.CreditsUpdateEvent;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCProfile;

import org.w3c.dom.Document;

public class RefreshUserCreditThread extends CallbackThread {
    private static final String __tagUser = "RefreshUserCredit";
    private final SipMediator _client;

    /**
     * Delegates with a null listener.
     */
    public RefreshUserCreditThread(SipMediator client) {
        this(client, null);
    }

    public RefreshUserCreditThread(SipMediator client, IThreadFinishedListener nextCommand) {
        super(nextCommand);
        _client = client;
    }

    @Override
    protected void internalRun() {

        // Declared outside the try so the catch can log the raw XML that failed to convert.
        String xmlCredits = null;
        try {
            _client.setRetrieveCredits(true);

            xmlCredits = _client.getConnection().getUserCreditsXML();
            Ln.d("fc_eventlistener", "---- Credits: %s", xmlCredits);

            SCCredit credit = CreditsConverter.convertToCredits(xmlCredits);

            // A missing credit or amount ends the run without an event; the finally still clears
            // the flag.
            if (credit == null || credit.getMoneyAmount() == null) {
                Ln.d("error", "SipListener.refreshUserCredit() - credit is null.");
                return;
            }

            // Sets the scale factor that the amount object uses; 0.0001 is applied to every credit
            // update that reaches this point.
            credit.getMoneyAmount().setScaleFactor(0.0001);
            _client.fireEvent(new CreditsUpdateEvent(credit));

        } catch (Exception ex) {
            ex.printStackTrace();
            Ln.d("fc_tmp", "---- Bad CreditsXML: %s", xmlCredits);
        } finally {
            if (_client != null)
                _client.setRetrieveCredits(false);
        }

    }

    /**
     * Fetches the call-me link document and stores the link created from it on the profile.
     * Returns true only when the profile is non-null, a document came back and create returned a
     * link; a null result from create is still stored on the profile.
     */
    private boolean initCallmeLink(SCProfile profile) {
        boolean isInited = false;
        if (profile != null) {
            Document doc = _client.getConnection().getCallmeLinkXML();
            if (doc != null) {
                SCCallMeLink callmeLink = SCCallMeLink.create(doc);
                profile.setCallMeLink(callmeLink);
                isInited = callmeLink != null;
            }
        }
        return isInited;
    }
}
