/*
 * Shows who is in a group call as a list of display names. onCreate fills the list once from the
 * core facade's current group call info for _userid. While the dialog is started it is subscribed
 * to the event bus, and each group call event rebuilds the list. onCreateAdapter builds the rows:
 * it looks up member ids in the friend table, then appends the local profile's name. It gives no
 * adapter when no names resolve.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCGroupCallEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCGroupInfoDialog extends Dialog {
	
	/**
	 * Key for the group call lookup in onInitList; set once in the constructor.
	 */
	private String _userid;
	private ListView _list;

	public SCGroupInfoDialog(Context context, int theme, String userid) {
		super(context, theme);
		_userid = userid;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.sc_dlg_groupinfo_title);
		this.setContentView(R.layout.sc_active_groupinfo);
		
		onInitChildren();
		onInitList();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unsubscribe in onStop, so onEvent runs only between onStart and onStop.
		SCCoreFacade.instance().subscribe(this);
	}
	
	@Override
	protected void onStop() {
		SCCoreFacade.instance().unsubscribe(this);
		super.onStop();
	}
	
	/**
	 * Main-thread delivery is needed because update replaces the ListView's adapter.
	 */
	@SCEventCallback(threadMode=SCThreadMode.MainThread)
	private void onEvent(SCGroupCallEvent evt){
		Ln.d("fc_tmp", "SCGroupInfoDialog.onEvent() - evt: %s", evt);
		update(evt.getValue());
	}

	private void onInitChildren() {
		_list = (ListView)this.findViewById(R.id.sc_active_groupinfo_list);
		
	}
	
	private void onInitList() {
		if(_list != null){
			SCGroupCall groupCall = SCCoreFacade.instance().getGroupCallInfo(_userid);
			update(groupCall);			
		}		
	}
	
	/**
	 * A null adapter leaves the current adapter in place, so an event with no resolvable names
	 * does not clear a list already shown.
	 */
	private void update(SCGroupCall groupCall){
		ListAdapter adapter = onCreateAdapter(groupCall);
		if(adapter != null){
			_list.setAdapter(adapter);
		}
	}
	
	private ListAdapter onCreateAdapter(SCGroupCall groupCall){
		Ln.d("fc_tmp", "SCGroupInfoDialog.onCreateAdapter() - groupCall: %s", groupCall);
		ListAdapter adapter = null;
		// Null group call, null members or empty members all skip the work and return null.
		if(groupCall != null && groupCall.getMembers() != null && !groupCall.getMembers().isEmpty()){
			List<SCFriendData> friends = null;
			int count = 0;
			try {
				// The IN query matches member ids against the friend table's _id column, so ids
				// with no friend row produce no row. Any exception is printed and leaves friends
				// null, so only the local profile can be listed.
				friends = SCFriendData.dao().queryBuilder().where().in("_id", groupCall.getMembers()).query();
				if(friends != null){
					count = friends.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// count is used only for this log line.
			Ln.d("fc_tmp", "SCGroupInfoDialog.onCreateAdapter() - members: %d", count);
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
			String[] from = new String[] { "picture", "name" };
			int[] to = new int[] { R.id.sc_active_member_picture, R.id.sc_active_member_name };
			
			if(friends != null){
				for(SCFriendData cur : friends){
					String name = cur.getManager().getDisplayName();
					
					if(!StringExtra.isNullOrEmpty(name)){
						onAddMember(data, name);
					}
				}			
			}

			// The local user's name is appended after the friends: two resolved friends plus a
			// named profile give three rows, with the local user last.
			SCProfile profile = SCProfileHandler.instance().getProfile();
			if(profile != null){
				String name = ContactExtra.getDispalayName(profile.getFirstName(), profile.getLastName(), profile.getEmail());
					if(!StringExtra.isNullOrEmpty(name)){
						onAddMember(data, name);
					}
			}
			
			
			if(data.isEmpty()){
				Ln.w("fc_tmp", "* * * SCGroupInfoDialog.onCreateAdapter() - no members resolved");
			} else {
				adapter = new SimpleAdapter(getContext(), data, R.layout.sc_active_member_line_row, from, to);
			}
		}
		return adapter;
	}

	/**
	 * The "picture" and "name" keys must match the from array so SimpleAdapter binds them to the
	 * row views; picture is always null here.
	 */
	private void onAddMember(List<HashMap<String, Object>> data, String name){
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("picture", null);
		item.put("name", name);
		data.add(item);		
	}
	
}
