/*
 * Fetches the message history as XML from the mediator's connection, deserializes it with Simple
 * XML into a board event list, and fires one BoardEvent carrying those events. The mediator's
 * refresh-history flag acts as a guard, so a run that starts while the flag is set does nothing.
 * The flag is set before the fetch and cleared on each exit path after it. Parsing and dispatch
 * happen while holding the shared message history lock.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.util.CallbackThread;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.util.extra.LogExtra;
import com.belmevia.sdk.lib.xml.userlist.BoardEventList;
import com.belmevia.sdk.pub.c2callclient.events.BoardEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class MessageHistoryThread extends CallbackThread {
    private static final String __tagC2CallHistory = "C2CallHistory";
    private static final String __tagC2CallEvent = "C2CallEvent";

    private final SipMediator _client;
    /**
     * Passed to getMSGHistoryXML to choose which history variant the connection requests.
     */
    private final boolean _useDeletedAPI;

    public MessageHistoryThread(SipMediator client, IThreadFinishedListener nextCommand, boolean deleted) {
        super(nextCommand);
        _client = client;
        _useDeletedAPI = deleted;
    }

    @Override
    protected void internalRun() {
        Ln.d("fc_mediator", "MessageHistoryThread.internalRun() - useDeletedAPI: %b", _useDeletedAPI);

        // If the flag is already set, this run returns at once without fetching or firing
        // anything.
        if (!_client.isDoRefreshMSGHistory()) {
            _client.setDoRefreshMSGHistory(true);

            String xmlMsgHistory = _client.getConnection().getMSGHistoryXML(_useDeletedAPI);
            LogExtra.logLargeMessage("fc_mediator", "MessageHistory:\n" + xmlMsgHistory);
            // The flag has to be cleared here because the finally below only covers the parse
            // section; otherwise every later run would skip the refresh.
            if (xmlMsgHistory == null) {
                _client.setDoRefreshMSGHistory(false);
                return;
            }

            synchronized (_client.getLocks().messageHistoryLock) {
                try {
                    Serializer serializer = new Persister();
                    // Any parse failure lands in the catch, so no event is fired for a malformed
                    // response, but the finally still clears the flag.
                    BoardEventList rawMessageList = serializer.read(BoardEventList.class, xmlMsgHistory);
                    _client.fireEvent(new BoardEvent(rawMessageList.getEvents(), SCEventSource.APP));

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    _client.setDoRefreshMSGHistory(false);
                }
            }
        }
    }
}
