package com.belmevia.sdk.pub.call.incoming;

import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.SCIncomingCallFragmentActivity;
import com.belmevia.sdk.pub.common.SCIncomingCallData;

/**
 * The default handler: opens the incoming call screen in a new task.
 */
public class SCIncomingCallHandler implements IIncomingCallHandler {

	@Override
	public void onIncomingCall(Context context, SCIncomingCallData data) {
		Ln.d("fc_tmp", "SCIncomingCallHandler.onIncomingCall() - %s", data);
		final Intent intent = new Intent(context, SCIncomingCallFragmentActivity.class);
		intent.putExtra("sc_extra_incoming_call", data);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
