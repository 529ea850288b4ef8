package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCGroupDetailViewHolder extends SCBasePictureViewHolder implements IGroupDetailViewHolder {
	public static final int VD_EDIT_GROUP_NAME = nextVdIndex();
	public static final int VD_TEXT_ONLINE_STATUS = nextVdIndex();
	public static final int VD_TEXT_MODERATOR = nextVdIndex();
	public static final int VD_BUTTON_VIDEO_CALL = nextVdIndex();
	public static final int VD_BUTTON_CALL = nextVdIndex();
	public static final int VD_BUTTON_MESSAGE = nextVdIndex();
	public static final int VD_BUTTON_EDIT = nextVdIndex();
	public static final int VD_LIST_MEMBERS = nextVdIndex();
	public static final int VD_CHECKBOX_SECURE = nextVdIndex();

	private final EditText _editGroupName;
	private final TextView _textOnlineStatus;
	private final TextView _textModerator;
	private final View _buttonVideoCall;
	private final View _buttonCall;
	private final View _buttonMessage;
	private final View _buttonEdit;
	private final ListView _listMembers;
	private final CompoundButton _checkboxSecure;

	public SCGroupDetailViewHolder(View v, SCViewDescription d) {
		super(v, d);
		_editGroupName = (EditText) d.getView(v, VD_EDIT_GROUP_NAME);
		_textOnlineStatus = (TextView) d.getView(v, VD_TEXT_ONLINE_STATUS);
		_textModerator = (TextView) d.getView(v, VD_TEXT_MODERATOR);
		_buttonVideoCall = d.getView(v, VD_BUTTON_VIDEO_CALL);
		_buttonCall = d.getView(v, VD_BUTTON_CALL);
		_buttonMessage = d.getView(v, VD_BUTTON_MESSAGE);
		_buttonEdit = d.getView(v, VD_BUTTON_EDIT);
		_listMembers = (ListView) d.getView(v, VD_LIST_MEMBERS);
		_checkboxSecure = (CompoundButton) d.getView(v, VD_CHECKBOX_SECURE);
	}

	@Override
	public EditText getItemEditGroupName() {
		return _editGroupName;
	}

	@Override
	public TextView getItemTextOnlineStatus() {
		return _textOnlineStatus;
	}

	@Override
	public TextView getItemTextModerator() {
		return _textModerator;
	}

	@Override
	public View getItemButtonVideoCall() {
		return _buttonVideoCall;
	}

	@Override
	public View getItemButtonCall() {
		return _buttonCall;
	}

	@Override
	public View getItemButtonMessage() {
		return _buttonMessage;
	}

	@Override
	public View getItemButtonEdit() {
		return _buttonEdit;
	}

	@Override
	public ListView getItemListMembers() {
		return _listMembers;
	}

	@Override
	public CompoundButton getItemCheckboxSecure() {
		return _checkboxSecure;
	}
}
