/*
 * Holds the contact detail screen's subviews, each fetched once from the inflated layout through
 * an SCViewDescription by an index constant, and hands them out through the
 * IContactDetailViewHodler getters. The SCBasePictureViewHolder constructor runs first with the
 * same view and description, then this class resolves its own fields. The fields are public, so
 * callers can read them directly as well as through the getters.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * View holder for the contact detail views.
 */
public class SCContactDetailViewHolder extends SCBasePictureViewHolder implements
		IContactDetailViewHodler {

	public TextView _textUserName;
	public TextView _textOnlineStatus;
	public TextView _textEmail;
	public TextView _textCredits;
	public ImageView _iconFavorite;
	public View _buttonVideoCall;
	public View _buttonCall;
	public View _buttonMessage;
	public View _buttonInvite;
	public View _buttonAddNumber;
	public View _buttonSave;
	public View _sectionAddNumber;
	public TableLayout _tableProfileNumbers;
	public TableLayout _tableExtraNumbers;
	
	//Indices of the subviews in the view description of the layout to be inflated.
	public final static int VD_TEXT_USERNAME = nextVdIndex();
	/**
	 * Static initializers run top to bottom, so the values these constants take from nextVdIndex
	 * follow this declaration order; each is the position later passed to getView to fetch its
	 * view.
	 */
	public final static int VD_TEXT_ONLINE_STATUS = nextVdIndex();
	public final static int VD_ICON_FAVORITE = nextVdIndex();
	public final static int VD_BUTTON_VIDEO_CALL = nextVdIndex();
	public final static int VD_BUTTON_CALL = nextVdIndex();
	public final static int VD_BUTTON_MESSAGE = nextVdIndex();
	public final static int VD_BUTTON_INVITE = nextVdIndex();
	public final static int VD_BUTTON_ADD_NUMBER = nextVdIndex();
	public final static int VD_BUTTON_SAVE = nextVdIndex();
	public final static int VD_SECTION_ADD_NUMBER = nextVdIndex();
	public final static int VD_TABLE_PROFILE_NUMBERS = nextVdIndex();
	public final static int VD_TABLE_EXTRA_NUMBETRS = nextVdIndex();
	public final static int VD_TEXT_EMAIL = nextVdIndex();
	
	/**
	 * Convenience form: wraps the raw int arrays in an SCViewDescription and delegates to the
	 * other constructor.
	 */
	public SCContactDetailViewHolder(View v,
			int[]... viewDescription) {
		this(v, new SCViewDescription(viewDescription));
	}
	
	public SCContactDetailViewHolder(View v, SCViewDescription d) {
		super(v, d);
		// Each lookup uses its own index, so the order of these calls does not matter;
		// VD_TEXT_EMAIL is declared last but read third.
		_textUserName = d.getView(v, VD_TEXT_USERNAME);
		_textOnlineStatus = d.getView(v, VD_TEXT_ONLINE_STATUS);
		_textEmail = d.getView(v, VD_TEXT_EMAIL);
		_iconFavorite = d.getView(v, VD_ICON_FAVORITE);
		_buttonVideoCall = d.getView(v, VD_BUTTON_VIDEO_CALL);
		_buttonCall = d.getView(v, VD_BUTTON_CALL);
		_buttonMessage = d.getView(v, VD_BUTTON_MESSAGE);
		_buttonInvite = d.getView(v, VD_BUTTON_INVITE);
		_buttonAddNumber = d.getView(v, VD_BUTTON_ADD_NUMBER);
		_buttonSave = d.getView(v, VD_BUTTON_SAVE);
		_sectionAddNumber = d.getView(v, VD_SECTION_ADD_NUMBER);
		_tableProfileNumbers = d.getView(v, VD_TABLE_PROFILE_NUMBERS);
		_tableExtraNumbers = d.getView(v, VD_TABLE_EXTRA_NUMBETRS);
	}

	/**
	 * The getters return whatever the public fields hold, which is the constructor's lookup unless
	 * a caller has reassigned the field.
	 */
	@Override
	public TextView getItemTextUserName() {
		return _textUserName;
	}

	@Override
	public TextView getItemTextOnlineStatus() {
		return _textOnlineStatus;
	}

	@Override
	public ImageView getItemIconFavorite() {
		return _iconFavorite;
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
	public View getItemButtonInvite() {
		return _buttonInvite;
	}

	@Override
	public View getItemButtonAddNumber() {
		return _buttonAddNumber;
	}

	@Override
	public View getItemButtonSave() {
		return _buttonSave;
	}

	@Override
	public View getItemSectionAddNumber() {
		return _sectionAddNumber;
	}

	@Override
	public TableLayout getItemTableProfileNumbers() {
		return _tableProfileNumbers;
	}


	@Override
	public TableLayout getItemTableExtraNumbers() {
		return _tableExtraNumbers;
	}

	@Override
	public TextView getItemTextEmail() {
		return _textEmail;
	}
	
}
