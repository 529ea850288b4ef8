/*
 * Sets the visibility, icons and text of the audio-recording widgets from the controller's current
 * recording and playback state. decorate is the entry point. It calls the button step, the
 * recording-text step and the amplitude-progress step in turn. Each step reads state from the
 * controller and writes to views taken from its view holder. Nothing is stored between calls, so
 * it can be rerun whenever that state changes.
 */
package com.belmevia.sdk.pub.gui.audiorecord.decorator;

import android.media.MediaPlayer;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.simpletypes.Timespan;
import com.belmevia.sdk.pub.gui.audiorecord.controller.IAudioRecordController;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;

public class SCAudioRecordDecorator extends SCBaseDecorator<IAudioRecordController> implements IAudioRecordDecorator {

	@Override
	public void decorate(IAudioRecordController controller) {
		// A null controller or one without a bound view holder is skipped, because every step
		// dereferences the view holder.
		if(controller != null && controller.getViewHolder() != null){
			onDecorateButtons(controller);
			onDecorateTextRecording(controller);
			onDecorateProgressAmplitude(controller);
		}
	}


	@Override
	public void onDecorateButtons(IAudioRecordController controller) {
		if(controller != null && controller.getViewHolder() != null){
			onDecorateButtonRecord(controller);
			onDecorateButtonSubmit(controller);
			onDecorateButtonPlay(controller);
		}
	}	
	
	private void onDecorateButtonRecord(IAudioRecordController controller){
		// While playback runs (a player exists and play is not finished) the record button is
		// hidden. Otherwise its icon follows the state: stop while recording, replay once a take
		// is finished, and record before any take exists.
		if(controller.getPlayer() != null && controller.isPlayFinished() == false){
			setVisibility(controller.getViewHolder().getItemButtonRecord(), View.GONE);			
		}else{
			setVisibility(controller.getViewHolder().getItemButtonRecord(), View.VISIBLE);
			Ln.d("fc_tmp", "DefaultAudioRecordDecorator.updateRecordButton() - %b / %b", controller.isRecording(), controller.isRecordFinished());
			int drawableResId;
			if(controller.isRecording()){
				drawableResId = R.drawable.sc_std_icon_stop;					
			}else if(controller.isRecordFinished()){
				drawableResId = R.drawable.sc_av_replay;
			}else{
				drawableResId = R.drawable.sc_std_icon_record;
			}
			setImageResource(controller.getViewHolder().getItemButtonRecord(), drawableResId);
		}
	}
	
	private void onDecorateButtonPlay(IAudioRecordController controller){
		// Play is shown only for a finished take while no recording is in progress.
		int visibilityButtonPlay = ((!controller.isRecording() && controller.isRecordFinished()) ? View.VISIBLE : View.GONE); 		
		setVisibility(controller.getViewHolder().getItemButtonPlay(), visibilityButtonPlay);
		int drawableResId;
		// This uses the same playback test as the record button, so the two change together: while
		// playback runs, play shows a stop icon and record is hidden.
		if(controller.getPlayer() != null && controller.isPlayFinished() == false){
			drawableResId = R.drawable.sc_av_stop;
		}else{
			drawableResId = R.drawable.sc_av_play;
		}	
		setImageResource(controller.getViewHolder().getItemButtonPlay(), drawableResId);		
	}
	
	private void onDecorateButtonSubmit(IAudioRecordController controller){
		final boolean isRecording = controller.isRecording();
		final boolean isRecordFinished = controller.isRecordFinished();
		final MediaPlayer player = controller.getPlayer();
		// Submit is offered only for a finished take that is not still recording, and the mic
		// image is shown in exactly the opposite case.
		final boolean enableSubmit = (isRecording == false && isRecordFinished);

		if(player != null && player.isPlaying()){
			
		}
		
		int micVisibility = (enableSubmit ? View.GONE : View.VISIBLE);
		int submitVisibility = (enableSubmit ? View.VISIBLE : View.GONE);
		
		// The label puts the recorded duration, as formatted by Timespan, in parentheses after the
		// submit text.
		String submitText =controller.getContext().getString(R.string.sc_std_btn_submit) + " (" + 
				new Timespan(controller.getRecordedDuration()).toString() + ")";
		View item = controller.getViewHolder().getItemButtonSubmit();
		setVisibility(item, submitVisibility);
		setText(item, submitText);
		setVisibility(controller.getViewHolder().getItemImageMic(), micVisibility);		
	}
	
	private void onDecorateTextRecording(IAudioRecordController controller){
		// The recording text and the amplitude progress bar are both visible only while recording.
		setVisibility(controller.getViewHolder().getItemTextRecording(), controller.isRecording());
	}
	
	private void onDecorateProgressAmplitude(IAudioRecordController controller){
		setVisibility(controller.getViewHolder().getItemProgressAmplitude(), controller.isRecording());
	}	
	
}
