package com.belmevia.sdk.pub.core;

import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCJoinGroupCallActivity;

/**
 * Opens SCJoinGroupCallActivity when a group call starts. Passing true to the constructor
 * subscribes the handler at once.
 */
public class SCGroupCallStartHandler extends SCBaseGroupCallStartHandler implements IGroupCallStartHandler {
	
	public SCGroupCallStartHandler(boolean subscribe){
		if (subscribe) {
			subscribe();
		}
	}
	
	@Override
	public boolean onGroupCallStarted(Context context, String userid) {
		Ln.d("fc_tmp", "SCGroupCallStartHandler.onGroupCallStarted() - usetid: %s", userid);
		if(context != null){
			int layout = getLayout(context, userid);
			final Intent i  = new Intent(context, SCJoinGroupCallActivity.class);
			// These literal keys must match JoinGroupCall.EXTRA_DATA_GROUP_ID and
			// BaseFragmentData.EXTRA_DATA_LAYOUT.
			i.putExtra("sc_extra_data_groupid", userid);
			i.putExtra("sc_extra_layout", layout);
			i.setAction(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the context need not be an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return true;
		}
		return false;
	}
	
	/**
	 * Override to choose another layout; the arguments are not used here.
	 */
	public int getLayout(Context context, String userid){
		return R.layout.sc_groupcall_join;
		
	}
	
	

}
