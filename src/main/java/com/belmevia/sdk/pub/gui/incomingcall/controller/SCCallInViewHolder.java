package com.belmevia.sdk.pub.gui.incomingcall.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Views of the incoming call screen: caller picture and name, reject and take (audio or video)
 * buttons.
 */
public class SCCallInViewHolder extends SCBasePictureViewHolder {
	public static final int VD_TEXT_CALLER = nextVdIndex();
	public static final int VD_BUTTON_REJECT = nextVdIndex();
	public static final int VD_BUTTON_TAKE_AUDIO = nextVdIndex();
	public static final int VD_BUTTON_TAKE_VIDEO = nextVdIndex();

	private final TextView _textCaller;
	private final View _buttonReject;
	private final View _buttonTakeAudio;
	private final View _buttonTakeVideo;

	public SCCallInViewHolder(View v, SCViewDescription d) {
		super(v, d);
		_textCaller = (TextView) d.getView(v, VD_TEXT_CALLER);
		_buttonReject = d.getView(v, VD_BUTTON_REJECT);
		_buttonTakeAudio = d.getView(v, VD_BUTTON_TAKE_AUDIO);
		_buttonTakeVideo = d.getView(v, VD_BUTTON_TAKE_VIDEO);
	}

	public TextView getItemTextCaller() {
		return _textCaller;
	}

	public View getItemButtonReject() {
		return _buttonReject;
	}

	public View getItemButtonTakeAudio() {
		return _buttonTakeAudio;
	}

	public View getItemButtonTakeVideo() {
		return _buttonTakeVideo;
	}
}
