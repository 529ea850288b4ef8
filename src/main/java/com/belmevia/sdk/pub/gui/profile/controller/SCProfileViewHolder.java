/*
 * Binds the widgets of the profile screen once, at construction, and hands them out through the
 * IProfileViewHolder getters. Each static index names one slot in the SCViewDescription. The
 * constructor asks the description for the view at that slot inside the given root view and keeps
 * it in a final field, so SCProfileDecorator reads and fills the same widget instances for the
 * holder's whole life. The picture view itself is reached through getItemPicture() from the base
 * picture holder.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCProfileViewHolder extends SCBasePictureViewHolder implements IProfileViewHolder {

	/**
	 * Each index is taken from nextVdIndex() as the class initializes, in the order the constants
	 * are declared. Reordering or inserting a line here changes the index every later constant
	 * gets, and the constructor looks views up by these values.
	 */
	public static final int VD_BUTTON_SAVE 				= nextVdIndex();
	public static final int VD_PICTURE_OVERLAY 			= nextVdIndex();
	public static final int VD_EDIT_FIRST_NAME			= nextVdIndex();
	public static final int VD_EDIT_LAST_NAME			= nextVdIndex();
	public static final int VD_BUTTON_CHANGE_PASSWORD  	= nextVdIndex();
	public static final int VD_BUTTON_CALL_FORWARD		= nextVdIndex();
	public static final int VD_BUTTON_CALLME_LINK		= nextVdIndex();
	public static final int VD_BUTTON_MANAGE_DID		= nextVdIndex();
	public static final int VD_BUTTON_OWN_NUMBER		= nextVdIndex();
	public static final int VD_BUTTON_CREDIT			= nextVdIndex();
	public static final int VD_BUTTON_CONFIRM_EMAIL		= nextVdIndex();
	public static final int VD_TEXT_EMAIL				= nextVdIndex();
	public static final int VD_TEXT_EMAIL_UNCONFIRMED	= nextVdIndex();
	public static final int VD_EDIT_PHONE_WORK			= nextVdIndex();
	public static final int VD_EDIT_PHONE_MOBILE		= nextVdIndex();
	public static final int VD_EDIT_PHONE_HOME			= nextVdIndex();
	public static final int VD_EDIT_PHONE_OTHER			= nextVdIndex();

    /**
     * Every field is final and filled once in the constructor, and nothing here replaces a widget
     * later, so each getter returns the view found at construction time.
     */
    private final View      _buttonSave;
    private final ImageView _pictureOverlay;
    private final EditText 	_editFirstName;
    private final EditText 	_editLastName;
    private final View		_buttonChangePassword;
    private final View 		_buttonCallForward;
    private final View 		_buttonCallmeLink;
    private final View 		_buttonManageDID;
    private final View 		_buttonOwnNumber;
    private final View 		_buttonCredit;
    private final View 		_buttonConfirmEmail;
    private final TextView  _textEmail;
    private final TextView  _textEmailUnconfirmed;
    private final EditText	_editPhoneWork;
    private final EditText	_editPhoneMobile;
    private final EditText	_editPhoneHome;
    private final EditText	_editPhoneOther;


	/**
	 * The VD_ constants are static, so they already hold their indexes when this constructor runs
	 * and looks each one up in the description.
	 */
	public SCProfileViewHolder(View view, SCViewDescription vd) {
		super(view, vd);

        // Plain buttons are kept as View, so any kind of view may fill these slots without a cast.
        _buttonSave 		    = vd.getView(view, VD_BUTTON_SAVE);
        // The casts fix the expected widget type per slot. If the description maps the overlay, a
        // name, an email or a phone index to a view of another class, construction fails with a
        // ClassCastException, while a null lookup passes the cast and is stored as null.
        _pictureOverlay 	    = (ImageView)vd.getView(view, VD_PICTURE_OVERLAY);
        _editFirstName 		    = (EditText)vd.getView(view, VD_EDIT_FIRST_NAME);
        _editLastName 		    = (EditText)vd.getView(view, VD_EDIT_LAST_NAME);
        _buttonChangePassword 	= vd.getView(view, VD_BUTTON_CHANGE_PASSWORD);
        _buttonCallForward 		= vd.getView(view, VD_BUTTON_CALL_FORWARD);
        _buttonCallmeLink 		= vd.getView(view, VD_BUTTON_CALLME_LINK);
        _buttonManageDID 		= vd.getView(view, VD_BUTTON_MANAGE_DID);
        _buttonOwnNumber 		= vd.getView(view, VD_BUTTON_OWN_NUMBER);
        _buttonCredit 		    = vd.getView(view, VD_BUTTON_CREDIT);
        _buttonConfirmEmail	    = vd.getView(view, VD_BUTTON_CONFIRM_EMAIL);
        _textEmail 			    = (TextView)vd.getView(view, VD_TEXT_EMAIL);
        _textEmailUnconfirmed 	= (TextView)vd.getView(view, VD_TEXT_EMAIL_UNCONFIRMED);
        _editPhoneWork 		    = (EditText)vd.getView(view, VD_EDIT_PHONE_WORK);
        _editPhoneMobile 	    = (EditText)vd.getView(view, VD_EDIT_PHONE_MOBILE);
        _editPhoneHome 		    = (EditText)vd.getView(view, VD_EDIT_PHONE_HOME);
        _editPhoneOther 	    = (EditText)vd.getView(view, VD_EDIT_PHONE_OTHER);
	}

	/**
	 * The getters return the stored field as is; SCProfileDecorator sets this button's text to the
	 * toString() of the credit from the credits provider.
	 */
	@Override
	public View getItemButtonCredit() {
		return _buttonCredit;
	}
	
	@Override
	public View getItemButtonSave() {
		return _buttonSave;
	}

	/**
	 * Returns the overlay that SCProfileDecorator hides once the loaded profile bitmap has been
	 * set on the picture view.
	 */
	@Override
	public ImageView getItemPictuerOverlay() {
		return _pictureOverlay;
	}

	@Override
	public EditText getItemEditFirstName() {
		return _editFirstName;
	}

	@Override
	public EditText getItemEditLastName() {
		return _editLastName;
	}
	
	@Override
	public View getItemButtonChangePassword() {
		return _buttonChangePassword;
	}
	
	@Override
	public View getItemButtonCallForward() {
		return _buttonCallForward;
	}
	
	@Override
	public View getItemButtonCallmeLink() {
		return _buttonCallmeLink;
	}
	
	/**
	 * The decorator sets this button's text to the DID number, or to a default string resource
	 * when the number is null or empty.
	 */
	@Override
	public View getItemButtonManageDID() {
		return _buttonManageDID;
	}
	
	/**
	 * The decorator writes the own number from the profile data into this view's text.
	 */
	@Override
	public View getItemButtonOwnNumber() {
		return _buttonOwnNumber;
	}
	
	@Override
	public View getItemButtonConfirmEmail() {
		return _buttonConfirmEmail;
	}
	
	@Override
	public TextView getItemTextEmail() {
		return _textEmail;
	}
	

	/**
	 * The decorator shows this label only while the profile data reports the email as not
	 * confirmed.
	 */
	@Override
	public TextView getItemEmailUnconfirmed() {
		return _textEmailUnconfirmed;
	}
	
	@Override
	public EditText getItemEditPhoneWork() {
		return _editPhoneWork;
	}

	@Override
	public EditText getItemEditPhoneMobile() {
		return _editPhoneMobile;
	}

	@Override
	public EditText getItemEditPhoneHome() {
		return _editPhoneHome;
	}

	@Override
	public EditText getItemEditPhoneOther() {
		return _editPhoneOther;
	}


}
