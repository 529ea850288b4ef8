/*
 * Declares what a new-message controller exposes: the recipient data, an optional rich-message
 * attachment, SMS and secure-message state, price info, and handlers for text edits, touches,
 * button clicks and the secure toggle. SCNewMessageDecorator builds the screen from getViewHolder,
 * getData, getSendObject, isSms and getPriceInfo.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;

public interface INewMessageController extends IController<INewMessageViewHolder> {
		
	/**
	 * A null send object means nothing is attached, so the decorator enables Send only for
	 * non-blank text.
	 */
	SCBaseRichMessageSendObject getSendObject();
	void setSendObject(SCBaseRichMessageSendObject sendObject);
	void clearAttachment(); 
	
	SCMoneyAmount getPriceInfo();
	boolean isSms();
	
	boolean isSecureMessage();
	void enableSecureMessage(boolean on);
	
	void setData(SCFriendData user);
	SCFriendData getData();
	
	void onTextMessageChanged(Editable editMessage);
	boolean onEditMessageTouch(View v, MotionEvent ev);
	
	void onButtonAttachClicked(View v);
	void onButtonSendClicked(View v);
	void onButtonChangeContactClicked(View v);
	void onCheckedChangedSecure(CompoundButton cb);

	void onEmptyDataSet();
	
}
