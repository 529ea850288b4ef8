/*
 * Retrieves the list of friend requests not yet confirmed and parses the XML with DOM. Each
 * FriendInfo element under FriendNotConfirmedList is converted into an OpenInvite, and an
 * OpenInvitesUpdateEvent is fired with the collected list. The mediator's retrieve-open-invites
 * flag stops runs from overlapping: it is set on entry, and the outer finally clears it on every
 * return path. Conversion and dispatch happen under the shared friends-not-confirmed lock.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.common.OpenInvite;
import com.belmevia.sdk.lib.util.CallbackThread;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.util.converter.OpenInviteConverter;
import com.belmevia.sdk.lib.util.extra.XmlExtra;
import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.OpenInvitesUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OpenInvitesThread extends CallbackThread {
    private static final String __tagFriendNotConfirmedList = "FriendNotConfirmedList";
    private static final String __tagFriendInfo = "FriendInfo";

    private final SipMediator _client;

    /**
     * Uses CallbackThread's no-argument constructor, so no follow-up listener is passed.
     */
    public OpenInvitesThread(SipMediator client) {
        _client = client;
    }

    public OpenInvitesThread(SipMediator client, IThreadFinishedListener nextCommand) {
        super(nextCommand);
        _client = client;
    }

    @Override
    public void internalRun() {
        if (!_client.isRetrieveOpenInvites()) {
            _client.setRetrieveOpenInvites(true);
            try {
                String xmlFriendNotConfirmed = _client.getConnection().getFriendsNotConfirmed();
                Ln.d("fc_mediator", "OpenInvites:\n%s", xmlFriendNotConfirmed);
                // Clearing the flag here and again in the finally both write false, so the repeat
                // has no further effect.
                if (xmlFriendNotConfirmed == null) {
                    _client.setRetrieveOpenInvites(false);
                    return;
                }

                synchronized (_client.getLocks().friendsNotConfirmedLock) {
                    Document doc;
                    // A string that fails to parse is only printed; no event is fired, and the
                    // outer finally still resets the flag.
                    try {
                        doc = XmlExtra.parseString(xmlFriendNotConfirmed);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    Element elemFriendNotConfirmedList =
                            XmlExtra.getFirstChildByName(doc.getDocumentElement(), __tagFriendNotConfirmedList);
                    // A well-formed document whose root has no FriendNotConfirmedList child is
                    // reported as an ErrorEvent rather than as an empty update.
                    if (elemFriendNotConfirmedList == null) {
                        _client.fireEvent(new ErrorEvent("Error while receiving OpenInvites."));
                        return;
                    }

                    Collection<OpenInvite> openInvitesList = new ArrayList<OpenInvite>();
                    // getElementsByTagName searches all descendants, not only direct children, so
                    // FriendInfo elements nested deeper are collected too.
                    NodeList nlFriendInfo = elemFriendNotConfirmedList.getElementsByTagName(__tagFriendInfo);
                    for (int childIndex = 0; childIndex < nlFriendInfo.getLength(); childIndex++) {
                        Node curNode = nlFriendInfo.item(childIndex);

                        // Nodes returned by getElementsByTagName are elements, so this filter
                        // normally lets every item through.
                        if (curNode.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        Element curFriendInfo = (Element) curNode;
                        OpenInvite curOpenInvite = OpenInviteConverter.xmlElementToOpenInvite(curFriendInfo);
                        // Entries the converter cannot build come back null and are dropped; if
                        // none remain, an empty list is still fired as an update.
                        if (curOpenInvite != null) {
                            openInvitesList.add(curOpenInvite);
                        }
                    }
                    _client.fireEvent(new OpenInvitesUpdateEvent(openInvitesList, SCEventSource.APP));
                }
            } finally {
                _client.setRetrieveOpenInvites(false);
            }
        }
    }
}
