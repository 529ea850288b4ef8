/*
 * Looks up the seven views of the audio record screen once, through the view description, using
 * index constants taken from nextVdIndex. The buttons are kept as plain Views. The time and
 * recording texts, the amplitude bar and the mic image are cast to their widget types, so a layout
 * view of another type makes the constructor throw ClassCastException.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAudioRecordViewHolder extends SCBaseViewHolder implements IAudioRecordViewHolder{

	public SCAudioRecordViewHolder(View v, SCViewDescription vd) {
		super(vd);
		_buttonRecord = vd.getView(v, VD_BUTTON_RECORD);
		_buttonPlay = vd.getView(v, VD_BUTTON_PLAY);
		_buttonSubmit = vd.getView(v, VD_BUTTON_SUBMIT);
		_textTime = (TextView)vd.getView(v, VD_TEXT_TIME);
		_textRecording = (TextView)vd.getView(v, VD_TEXT_RECORDING);
		_progressAmplitude = (ProgressBar)vd.getView(v, VD_PROGRESS_AMPLITUDE);
		_imageMic = (ImageView)vd.getView(v, VD_IMAGE_MIC); 
	}
	/**
	 * Static initializers run before any constructor, so these indexes are ready even though they
	 * are declared below it. They are assigned in declaration order, so reordering these lines
	 * changes which view each index selects.
	 */
	static final public int VD_BUTTON_RECORD = nextVdIndex();
	static final public int VD_BUTTON_PLAY = nextVdIndex();
	static final public int VD_BUTTON_SUBMIT = nextVdIndex();
	static final public int VD_TEXT_TIME = nextVdIndex();
	static final public int VD_TEXT_RECORDING = nextVdIndex();
	static final public int VD_PROGRESS_AMPLITUDE = nextVdIndex();
	static final public int VD_IMAGE_MIC = nextVdIndex();
	
	private final View _buttonRecord;
	private final View _buttonPlay;
	private final View _buttonSubmit;
	private final TextView _textTime;
	private final ProgressBar _progressAmplitude;
	private final TextView _textRecording;
	private final ImageView _imageMic;

	@Override
	public View getItemButtonRecord() {
		return _buttonRecord;
	}

	@Override
	public View getItemButtonPlay() {
		return _buttonPlay;
	}

	@Override
	public View getItemButtonSubmit() {
		return _buttonSubmit;
	}

	@Override
	public TextView getItemTextTime() {
		return _textTime;
	}

	@Override
	public TextView getItemTextRecording() {
		return _textRecording;
	}

	@Override
	public ProgressBar getItemProgressAmplitude() {
		return _progressAmplitude;
	}

	@Override
	public ImageView getItemImageMic() {
		return _imageMic;
	}

}
