/*
 * Mirrors one group's call members as items, rebuilding them whenever the main provider it
 * registers with reports a change.
 */
package com.belmevia.sdk.lib.data.groupcall;

import com.belmevia.sdk.lib.controlfoundation.StringKeyItemsProvider;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.data.IItemsChangedListener;
import com.belmevia.sdk.pub.data.IItemsProvider;

import java.util.Map;

public class GroupCallSubProvider extends StringKeyItemsProvider<String> implements IItemsChangedListener<String, SCGroupCall>{
	
	private final String _groupId;
	
	public GroupCallSubProvider(GroupCallProvider main, String groupId) {
		_groupId = groupId;
		main.addItemsChangedListener(this);
	}
	
	@Override
	public synchronized void onItemsChanged(IItemsProvider<String, SCGroupCall> sender, Map<String, SCGroupCall> items) {
		if(items != null) {
			SCGroupCall groupCall = items.get(_groupId);
			// Cleared before refilling so members who left drop out; a missing group or a null
			// member list leaves the list empty but still notifies listeners.
			clear();
			if(groupCall != null && groupCall.getMembers() != null) {
				for(String memberId : groupCall.getMembers()) {
					addItem(memberId, memberId, false);
				}
			}
			
			notifyExternalChange();
		}
	}

}
