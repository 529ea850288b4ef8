/*
 * Looks up the invite form's views once, in the constructor, through the view description, caches
 * them and returns them from plain getters. Each VD constant is an index from nextVdIndex,
 * assigned in declaration order when the class initialises, and the description maps that index to
 * a view. The four field views are cast to TextView, so a description that maps one of them to
 * another view type fails with ClassCastException in the constructor.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCInviteViewHolder extends SCBaseViewHolder implements IInviteViewHolder{

	public static final int VD_EDIT_FIRSTNAME = nextVdIndex();
	public static final int VD_EDIT_LASTNAME = nextVdIndex();
	public static final int VD_EDIT_EMAIL = nextVdIndex();
	public static final int VD_EDIT_MESSAGE = nextVdIndex();
	public static final int VD_BUTTON_SUBMIT = nextVdIndex();
	
	private final TextView _editFirstname;
	private final TextView _editLastname;
	private final TextView _editEmail;
	private final TextView _editMessage;
	private final View _buttonSubmit;


	
	public SCInviteViewHolder(View v, SCViewDescription d){
		super(d);
		
		_editFirstname = (TextView) d.getView(v, VD_EDIT_FIRSTNAME);
		_editLastname = (TextView) d.getView(v, VD_EDIT_LASTNAME);
		_editEmail = (TextView) d.getView(v, VD_EDIT_EMAIL);
		_editMessage = (TextView) d.getView(v, VD_EDIT_MESSAGE);
		_buttonSubmit = d.getView(v, VD_BUTTON_SUBMIT);
	}

	@Override
	public TextView getItemEditFirstname() {
		return _editFirstname;
	}

	@Override
	public TextView getItemEditLastname() {
		return _editLastname;
	}

	@Override
	public TextView getItemEditEmail() {
		return _editEmail;
	}

	@Override
	public TextView getItemEditMessage() {
		return _editMessage;
	}

	@Override
	public View getItemButtonSubmit() {
		return _buttonSubmit;
	}

}
