package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.media.MediaPlayer;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the audio recording screen: record, play back and submit one file.
 */
public interface IAudioRecordController extends IController<IAudioRecordViewHolder> {

	void setOutputFile(String filename);

	boolean isRecording();

	boolean isRecordFinished();

	boolean isPlayFinished();

	MediaPlayer getPlayer();

	long getRecordedDuration();

	void onButtonRecordClick(View v);

	void onButtonPlayClick(View v);

	void onButtonSubmitClick(View v);
}
