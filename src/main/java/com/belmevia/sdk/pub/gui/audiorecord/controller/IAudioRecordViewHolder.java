package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the audio recording screen.
 */
public interface IAudioRecordViewHolder extends IViewHolder {

	View getItemButtonRecord();

	View getItemButtonPlay();

	View getItemButtonSubmit();

	TextView getItemTextTime();

	TextView getItemTextRecording();

	ProgressBar getItemProgressAmplitude();

	ImageView getItemImageMic();
}
