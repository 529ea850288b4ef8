package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureController;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;

/**
 * Controller of the contact detail screen: a friend or contact with its numbers, call, message,
 * invite and favourite actions, and an edit mode for the extra numbers.
 */
public interface IContactDetailController extends IPictureController<IContactDetailViewHodler>, IUserController<IContactDetailViewHodler> {

	SCFriendData getData();

	void setData(SCFriendData data);

	SCFriendExtraData getExtraData();

	boolean onCreateExtraDataIfNecessary();

	boolean isEditing();

	void setEditing(boolean isEditing);

	void save();

	SCChoiceDialog onCreateAddNumberDialog();

	void onButtonVideoCallClick(View v);

	void onButtonCallClick(View v);

	void onButtonMessageClick(View v);

	void onButtonInviteClick(View v);

	void onButtonAddNumberClick(View v);

	void onSectionAddNumberClick(View v);

	void onButtonSaveClick(View v);

	void onIconFavoriteClick(View v);

	void onNumberDeleteClicked(View v, SCPhoneNumberType type);

	void onNumberTextChanged(View v, SCPhoneNumberType type, CharSequence s);

	void onNumberSmsClicked(View v, SCPhoneNumberType type, String number);

	void onNumberCallClicked(View v, SCPhoneNumberType type, String number);
}
