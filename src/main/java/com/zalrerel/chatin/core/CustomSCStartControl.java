/*
 * Overrides the SDK's screen-opening hooks so that the main screen, contact profiles, chat boards
 * and group details open the app's own activities. Where a method branches, it first resolves the
 * requested StartType with resolveStartType. It then launches an app activity for the cases it
 * handles and passes the other cases back to the superclass. The boolean result reports whether a
 * screen was opened.
 */
package com.zalrerel.chatin.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.SCStartControl;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.zalrerel.chatin.BoardActivity;
import com.zalrerel.chatin.DashBoardActivity;
import com.zalrerel.chatin.GroupDetailActivity;
import com.zalrerel.chatin.UserProfileActivity;

public class CustomSCStartControl extends SCStartControl {

	@Override
	public boolean openMain(Activity context) {
		// NEW_TASK together with CLEAR_TASK discards the existing back stack, so the dashboard
		// becomes the only activity in its task.
		context.startActivity(new Intent(context,DashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		return true;
	}

	@Override
	public boolean openContactDetail(Activity context, View parent, int layout,
			SCFriendData friend, StartType type) {
		
		boolean ret = true;
		// The switch branches on the resolved type, but the superclass call below still receives
		// the original type.
		StartType resolved = resolveStartType(context, type);

		switch (resolved) {
		case Activity:
		case FragmentActivity: {
			final Intent intent = new Intent(context, UserProfileActivity.class)
					.putExtra("sc_extra_userids", friend.getId())
					.putExtra("sc_extra_user_type", friend.getUserType())
					.putExtra("sc_extra_layout", layout);
			context.startActivity(intent);
			ret = true;
			break;
		}
		case FloatWindow:
		case Auto:
			ret = super.openContactDetail(context, parent, layout, friend, type);
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	@Override
	public boolean openAddGroup(Activity context, View parent, int layout,
			StartType type) {
		// The caller's type is overwritten, so the add-group screen always opens in the
		// FragmentActivity form.
		type = StartType.FragmentActivity;
		return super.openAddGroup(context, parent, layout, type);
	}
	
	@Override
	public boolean openBoard(Activity context, View parent, int layout, String userId, StartType startType) {
		// startType, parent and layout are ignored; the board always opens as BoardActivity, and
		// the user id travels under the "sc_extra_userid" extra.
		Intent intent = new Intent(context, BoardActivity.class);
		intent.putExtra("sc_extra_userid", userId);
		context.startActivity(intent);
		return true;
	}

	
	@Override
	public boolean openGroupDetail(Activity context, View parent, int layout,
			SCFriendGroup group, StartType type) {
		StartType resolved = resolveStartType(context, type);
		boolean ret = true;

		switch (resolved) {
		case Activity:
		case Auto:
		case FloatWindow: {
			Log.d("Application","UserId: "+group.getId() );
			final Intent intent = new Intent(context,
					GroupDetailActivity.class)
					
					.putExtra("sc_extra_data_group", group)
					.putExtra("sc_extra_layout", layout);
			context.startActivity(intent);
			ret = true;
			break;
		}
		// Only FragmentActivity goes to the superclass here; Auto and FloatWindow, which
		// openContactDetail delegates, open GroupDetailActivity instead.
		case FragmentActivity: {
			ret = super
					.openGroupDetail(context, parent, layout, group, type);
			break;
		}

		default:
			ret = false;
			break;
		}
		return ret;
	}

	
}
