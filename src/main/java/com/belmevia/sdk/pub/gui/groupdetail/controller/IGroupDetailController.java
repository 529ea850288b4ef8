package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.gui.core.controller.IPictureController;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;

/**
 * Controller of the group detail screen: name, picture, members, calls and messages to the group,
 * an edit mode for the owner and secure messaging.
 */
public interface IGroupDetailController extends IPictureController<IGroupDetailViewHolder>, IUserController<IGroupDetailViewHolder> {

	SCFriendGroup getData();

	void setData(SCFriendGroup data);

	boolean isEditing();

	void setEditing(boolean value);

	boolean isModerator();

	boolean isSecureMessage();

	void enableSecureMessage(boolean enabled);

	void save();

	void refreshUserPicture();

	void refreshUserPicture(boolean tryDownloadIfNotExist);

	void onEditGroupNameFocusChange(View v);

	void onEditGroupNameTextChanged(CharSequence s, int start, int before, int count);

	void onButtonCallClick(View v);

	void onButtonVideoCallClick(View v);

	void onButtonMessageClick(View v);

	void onButtonEditClick(View v);

	void onCheckedChangedSecure(CompoundButton cb);
}
