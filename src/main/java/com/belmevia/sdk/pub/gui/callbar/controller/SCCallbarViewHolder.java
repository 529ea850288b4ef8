/*
 * Looks up every call-bar widget once, through the view description, and keeps the references for
 * the controller and decorator to read. Each VD_ constant is an index passed to the description's
 * getView, so the description decides which concrete view fills each slot. The getters only return
 * the stored final fields.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallbarViewHolder extends SCBasePictureViewHolder implements ICallbarViewHolder {
	//=========================================================================
	// Constants
	//=========================================================================
	public static final int VD_BUTTON_DTMF 				= nextVdIndex();
	public static final int VD_SWITCH_SPEAKER 			= nextVdIndex();
	public static final int VD_SWITCH_MIC 				= nextVdIndex();
	public static final int VD_BUTTON_GROUP_INFO 		= nextVdIndex();
	public static final int VD_TEXT_CALLEE 				= nextVdIndex();
	public static final int VD_TEXT_STATUS 				= nextVdIndex();
	public static final int VD_TEXT_DURATION 			= nextVdIndex();
	public static final int VD_TEXT_CREDITS 			= nextVdIndex();
	public static final int VD_TEXT_CODEC 				= nextVdIndex();
	public static final int VD_BUTTON_HANGUP 			= nextVdIndex();

	//=========================================================================
	// Fields
	//=========================================================================
	private final View _buttonDTMF;
	/**
	 * Speaker and microphone are toggles, so they are held as CompoundButton to expose their
	 * checked state.
	 */
	private final CompoundButton _switchSpeaker; 
	private final CompoundButton _switchMic; 
	private final View _buttonGroupInfo;
	private final TextView _textCallee; 
	private final TextView _textStatus; 
	private final TextView _textDuration;
	private final TextView _textCredits;
	private final TextView _textCodec;
	private final View _buttonHangup; 

	
	//=========================================================================
	// Constructors
	//=========================================================================
	
	public SCCallbarViewHolder(View v, SCViewDescription d) {
		super(v, d);
		_buttonDTMF 		= d.getView(v, VD_BUTTON_DTMF);
		// These casts throw ClassCastException if the description maps the index to a view that is
		// not a CompoundButton or TextView; the fields kept as plain View need no cast.
		_switchSpeaker		= (CompoundButton)d.getView(v, VD_SWITCH_SPEAKER); 
		_switchMic 			= (CompoundButton)d.getView(v, VD_SWITCH_MIC); 
		_buttonGroupInfo	= d.getView(v, VD_BUTTON_GROUP_INFO);
		_textCallee			= (TextView)d.getView(v, VD_TEXT_CALLEE); 
		_textStatus			= (TextView)d.getView(v, VD_TEXT_STATUS); 
		_textDuration		= (TextView)d.getView(v, VD_TEXT_DURATION);
		_textCredits		= (TextView)d.getView(v, VD_TEXT_CREDITS);
		_textCodec			= (TextView)d.getView(v, VD_TEXT_CODEC);
		_buttonHangup		= d.getView(v, VD_BUTTON_HANGUP); 
	}

	
	//=========================================================================
	// Methods from Interface ICallbarViewHolder
	//=========================================================================
	@Override
	public View getItemButtonDTMF() {
		return _buttonDTMF;
	}


	/**
	 * Returns the instance resolved in the constructor; the field is final, so it cannot be
	 * replaced later.
	 */
	@Override
	public CompoundButton getItemSwitchSpeaker() {
		return _switchSpeaker;
	}


	@Override
	public CompoundButton getItemSwitchMic() {
		return _switchMic;
	}


	@Override
	public View getItemButtonGroupInfo() {
		return _buttonGroupInfo;
	}


	@Override
	public TextView getItemTextCallee() {
		return _textCallee;
	}


	@Override
	public TextView getItemTextStatus() {
		return _textStatus;
	}


	@Override
	public TextView getItemTextDuration() {
		return _textDuration;
	}
	
	@Override
	public TextView getItemTextCredits() {
		return _textCredits;
	}

	
	@Override
	public TextView getItemTextCodec() {
		return _textCodec;
	}


	@Override
	public View getItemButtonHangup() {
		return _buttonHangup;
	}	

}
