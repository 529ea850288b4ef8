/*
 * Fetches relation events as XML, converts them into a set of user ids with RelationsConverter,
 * and fires a NewRelationsEvent with that set. A mediator flag keeps refreshes from overlapping:
 * it is set before the fetch and cleared either on the null-response path or in the finally around
 * the conversion. Conversion and dispatch run under the shared relations lock.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.util.CallbackThread;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.util.converter.RelationsConverter;
import com.belmevia.sdk.pub.c2callclient.events.NewRelationsEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import java.util.Set;

public class RefreshRelationEventsThread extends CallbackThread {
    private final SipMediator _client;

    public RefreshRelationEventsThread(SipMediator client) {
        _client = client;
    }

    public RefreshRelationEventsThread(SipMediator client, IThreadFinishedListener nextCommand) {
        super(nextCommand);
        _client = client;
    }

    @Override
    protected void internalRun() {
        if (!_client.isRefreshRelationEvents()) {
            _client.setDoRefreshRelationEvents(true);

            String xmlRelationEvents = _client.getConnection().getRelationEvents();
            Ln.d("fc_mediator", "RelationEvents:\n%s", xmlRelationEvents);

            if (xmlRelationEvents == null) {
                _client.setDoRefreshRelationEvents(false);
                return;
            }

            synchronized (_client.getLocks().relationsLock) {
                try {
                    // There is no catch here, unlike the other fetch threads, so an exception from
                    // the converter propagates out after the finally clears the flag.
                    final Set<String> newRelations = RelationsConverter.toUserIdList(xmlRelationEvents);
                    // A null set is only logged; the event is still fired, carrying null.
                    if (newRelations == null) {
                        Ln.d("fc_mediator", " ---- newRelations is  ");
                    }
                    _client.fireEvent(new NewRelationsEvent(newRelations, SCEventSource.APP));
                } finally {
                    _client.setDoRefreshRelationEvents(false);
                }
            }
        }
    }
}
