/*
 * Replaces the contents of the new-friends cache with the relation ids carried by a
 * NewRelationsEvent, then passes the same list to NewRelationsHandler. Events of other types, and
 * events whose relation list is null, are ignored.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.contacts.NewFriendsCache;
import com.belmevia.sdk.lib.util.NewRelationsHandler;
import com.belmevia.sdk.pub.c2callclient.events.NewRelationsEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class RelationsEventListener extends BaseEventListener {

	public RelationsEventListener(SCEventListener parent) {
		super(parent);
	}

	@Override
	public synchronized void onEvent(SCEvent event) {
        if(event instanceof NewRelationsEvent) {
            NewRelationsEvent newRelations = (NewRelationsEvent)event;
            if(newRelations.getRelations() != null) {
                Ln.d("fc_tmp", "NEW RELATIONS FOUND: %d", newRelations.getRelations().size());
                // The cache is cleared only when the list has entries, so an empty list keeps the
                // previous ids but is still handed to the handler.
                if(newRelations.getRelations().size() > 0) {
                    NewFriendsCache.instance().clear();
                }

                for(final String curRelation : newRelations.getRelations()) {
                    NewFriendsCache.instance().add(curRelation);
                }

                NewRelationsHandler.handleNewRelationsFound(newRelations.getRelations());
            }
        }
	}

}
