/*
 * Hosts the audio recording fragment and turns its ShareAudio controller event into this
 * activity's result. Every other event goes to the base class. The output path and layout come
 * from the launching intent.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCAudioRecordFragment;
import com.belmevia.sdk.pub.gui.audiorecord.controller.IAudioRecordController;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCShareAudioEvent;

public class SCAudioRecordFragmentActivity extends SCControlledFragmentActivity<IAudioRecordController> implements SCAudioRecordFragment.Callbacks {
	@Override
	protected Fragment onCreateFragment() {
		// Null when the extra is missing; it is passed on to the fragment unchanged.
		String output = getIntent().getExtras().getString("sc_etxra_data_audio_record_output_path");
		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		return SCAudioRecordFragment.create(layout, output);
	}
	
    @Override
    public void onControllerEvent(SCBaseControllerEvent event) {
    	Ln.d("fc_tmp", "AudioRecordActivity.onMediatorEvent() - %s", event.getEventType());
        switch (event.getEventType()) {
            case ShareAudio:
            	onShareAudioEvent((SCShareAudioEvent)event);
                break;
            default:
            	super.onControllerEvent(event);
            	break;
        }
    }
    
    /**
     * Puts the event itself into the result intent, which putExtra accepts only for a parcelable
     * or serializable type. The result is set but the activity is not finished here, so the caller
     * receives it only when the activity later closes.
     */
    private void onShareAudioEvent(SCShareAudioEvent event) {
    	Intent intent = new Intent();
    	intent.putExtra("fc_extra_data_controller_event", event);
    	setResult(RESULT_OK, intent);
    }

}
