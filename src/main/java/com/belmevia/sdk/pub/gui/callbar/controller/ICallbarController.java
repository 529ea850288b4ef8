/*
 * Declares the contract between a call bar view and its controller: accessors for the caller name,
 * call pane data, user id and friend record, plus handlers for the speaker and mic switches, the
 * DTMF, group info and hangup buttons, and group call updates.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.sdk.lib.globalcallpane.CallpaneData;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureController;

public interface ICallbarController extends IPictureController<ICallbarViewHolder>{
	String getCallerName();
	CallpaneData getData();
	void setData(CallpaneData data);
	String getUserId();
	void setUserId(String userid);
	SCFriendData getFriend();

	void onSwitchSpeakerChanged(CompoundButton v, boolean isChecked);
	void onSwitchMicChanged(CompoundButton v, boolean isChecked);
	void onButtonDtmfClick(View v);
	void onButtonGroupInfoClick(View v);
	void onButtonHangupClick(View v);
	void onGroupCallChanged(SCGroupCall o);
}
