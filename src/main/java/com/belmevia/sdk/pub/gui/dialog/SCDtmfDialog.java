/*
 * Shows a title-less dialog on a transparent window that holds twelve keypad buttons; each tap
 * sends the matching DTMF value through the call service mediator. onCreate inflates the layout
 * and then calls initChildren, which looks up the buttons, tags each with its SCDtmfButtonType and
 * attaches one shared click listener. The listener reads the tag back to know which value to send,
 * so the tags must be set before any click can arrive.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.gui.core.common.SCDtmfButtonType;

/**
 * This dialog visually represents a DTMF button panel,
 * similar to that on physical phone device.
 * 
 * The dialog is presented by calling
 * 
 *  
 *  Dialog dialog = new SCDtmfDialog(context);
 *  dialog.show();
 * 
 */
public class SCDtmfDialog extends Dialog {

	private View _button0;
	private View _button1;
	private View _button2;
	private View _button3;
	private View _button4;
	private View _button5;
	private View _button6;
	private View _button7;
	private View _button8;
	private View _button9;
	private View _buttonAsterisk;
	private View _buttonSharp;
	
	
	public SCDtmfDialog(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, or Android throws;
		// this is why it comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// Transparent background, so only the button panel is visible
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Inflate the SCDtmfDialog layout
		LayoutInflater inflater = (LayoutInflater)getContext()
											.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; setContentView then places it as the dialog's whole content.
		View view = inflater.inflate(R.layout.sc_dtmf, null);
		setContentView(view);
		
		initChildren();
		
	}
	
	private void initChildren() {
		_button0 = findViewById(R.id.sc_dtmf_btn_0);
		_button1 = findViewById(R.id.sc_dtmf_btn_1);
		_button2 = findViewById(R.id.sc_dtmf_btn_2);
		_button3 = findViewById(R.id.sc_dtmf_btn_3);
		_button4 = findViewById(R.id.sc_dtmf_btn_4);
		_button5 = findViewById(R.id.sc_dtmf_btn_5);
		_button6 = findViewById(R.id.sc_dtmf_btn_6);
		_button7 = findViewById(R.id.sc_dtmf_btn_7);
		_button8 = findViewById(R.id.sc_dtmf_btn_8);
		_button9 = findViewById(R.id.sc_dtmf_btn_9);
		_buttonAsterisk = findViewById(R.id.sc_dtmf_btn_asterisk);
		_buttonSharp = findViewById(R.id.sc_dtmf_btn_sharp);
		
		setButtonTags();
		initActionListeners();
	}
	
	/**
	 * The tag is the only link between a button and the value sent, e.g. the asterisk button
	 * carries ButtonAsterisk.
	 */
	private void setButtonTags() {
		_button0.setTag(SCDtmfButtonType.Button0);
		_button1.setTag(SCDtmfButtonType.Button1);
		_button2.setTag(SCDtmfButtonType.Button2);
		_button3.setTag(SCDtmfButtonType.Button3);
		_button4.setTag(SCDtmfButtonType.Button4);
		_button5.setTag(SCDtmfButtonType.Button5);
		_button6.setTag(SCDtmfButtonType.Button6);
		_button7.setTag(SCDtmfButtonType.Button7);
		_button8.setTag(SCDtmfButtonType.Button8);
		_button9.setTag(SCDtmfButtonType.Button9);
		_buttonAsterisk.setTag(SCDtmfButtonType.ButtonAsterisk);
		_buttonSharp.setTag(SCDtmfButtonType.ButtonSharp);
	}
	
	private void initActionListeners() {
		// One listener instance serves all twelve buttons, because the pressed view's tag tells
		// them apart.
		OnNumberClickListener onNumberClickListener = new OnNumberClickListener(); 
		_button0.setOnClickListener(onNumberClickListener);
		_button1.setOnClickListener(onNumberClickListener);
		_button2.setOnClickListener(onNumberClickListener);
		_button3.setOnClickListener(onNumberClickListener);
		_button4.setOnClickListener(onNumberClickListener);
		_button5.setOnClickListener(onNumberClickListener);
		_button6.setOnClickListener(onNumberClickListener);
		_button7.setOnClickListener(onNumberClickListener);
		_button8.setOnClickListener(onNumberClickListener);
		_button9.setOnClickListener(onNumberClickListener);
		_buttonAsterisk.setOnClickListener(onNumberClickListener);
		_buttonSharp.setOnClickListener(onNumberClickListener);

	}

	/**
	 * Sends the value of the button type through the mediator singleton.
	 */
	private void handleNumberClicked(SCDtmfButtonType number) {
		C2CallServiceMediator.instance().sendDTMF(number.value());
	}
	
	//--------------------------------------------------------------------------
	// Internal Helper Classes
	//--------------------------------------------------------------------------
	
	private class OnNumberClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Relies on the tag set in setButtonTags; a button with no tag would give null here.
			SCDtmfButtonType type = (SCDtmfButtonType) v.getTag(); 
			handleNumberClicked(type);
		}
		
	}

}
