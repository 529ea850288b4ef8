/*
 * Carries a set of new relation strings. The caller's set is kept as is, not copied.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import java.util.Set;

public class NewRelationsEvent extends SCEvent {
	
	private final Set<String> _relations;
	
	public NewRelationsEvent(Set<String> relations, SCEventSource src) {
		super(C2CallEventType.NewRelations, src);
		_relations = relations;
	}

	public Set<String> getRelations() {
		return _relations;
	}
}
