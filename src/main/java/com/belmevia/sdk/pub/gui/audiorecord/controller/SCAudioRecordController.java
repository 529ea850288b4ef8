/*
 * Drives a record, play and submit audio screen with MediaRecorder and MediaPlayer. Button clicks
 * toggle recording or playback. After each change the decorator is run again so the views can
 * reflect the flags isRecording, isRecordFinished and isPlayFinished. While recording or playing,
 * a java.util.Timer posts a tick through the handler that updates the elapsed time text, and while
 * recording also the amplitude bar. Submit sends the file name in an SCShareAudioEvent to the
 * request listener and finishes. setOutputFile must run before the first recording, because the
 * recorder setup appends the format extension to that name.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.backward.audio.__MediaRecorder;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.lib.util.simpletypes.Timespan;
import com.belmevia.sdk.pub.gui.audiorecord.decorator.IAudioRecordDecorator;
import com.belmevia.sdk.pub.gui.audiorecord.decorator.SCAudioRecordDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCShareAudioEvent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SCAudioRecordController extends SCBaseController<IAudioRecordViewHolder> implements IAudioRecordController{
	
	/**
	 * A null decorator turns off every redecoration, since each call site checks for null first.
	 */
	private IAudioRecordDecorator _decorator = new SCAudioRecordDecorator();
	private Timer _playTimer;
	private Timer _recordTimer;
	/**
	 * This field is static, so every instance of this class shares one file name. After recording
	 * it holds the base name plus the appended extension, and that path is what playback and
	 * submit use.
	 */
	private static String _filename = null;
	private MediaRecorder _recorder = null;
	private MediaPlayer _player = null;
	private boolean _isRecording = false;
	private boolean _isRecordFinished = false;
	private boolean _isPlayFinished = false;
	/**
	 * Both timers write this shared start time, so starting either one resets the base that the
	 * other measures from.
	 */
	private long _timerStartTime = 0;
	/**
	 * Only the record timer updates this value, and only while the recorder is non-null. It
	 * therefore keeps its last value after recording stops.
	 */
	private long _recordedDuration = 0;

	public SCAudioRecordController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);		
	}

	public SCAudioRecordController(View view, SCViewDescription viewDescription, IControllerRequestListener requestListener){
		super(view, viewDescription, requestListener);
	}
	
	public void setDecorator(IAudioRecordDecorator decorator){
		// Redecorates right away, so a newly set decorator shows the current state without waiting
		// for the next click.
		_decorator = decorator;
		if(_decorator != null){
			_decorator.decorate(this);
		}

	}
	
	@Override
	public void onCreate(Activity context,
			SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		// Runs one decoration after the base setup so the views start out matching the initial
		// flags.
		if(_decorator != null) _decorator.decorate(this);
	}

	@Override
	public void setOutputFile(String filename) {
		_filename = filename;			
	}
	
	@Override
	public boolean isRecording() {
		return _isRecording;
	}

	@Override
	public boolean isRecordFinished() {
		return _isRecordFinished;
	}
	
	@Override
	public boolean isPlayFinished() {
		return _isPlayFinished;
	}
	
	@Override
	public MediaPlayer getPlayer() {
		return _player;
	}
	
	@Override
	public long getRecordedDuration() {
		return _recordedDuration;
	}

	@Override
	public void onButtonRecordClick(View v) {
		Ln.d("fc_tmp", "DefaultAudioRecordMediator.onButtonRecordClick()");
		
		if(!_isRecording){
			startRecording();
		}
		else{
			stopRecording();
			// This flag is set even if stopping the recorder threw, so it means a stop was
			// attempted rather than that a file was written.
			_isRecordFinished = true;
		}
		// The flag is derived from the recorder rather than simply flipped. If startRecording
		// fails it nulls the recorder, so the result is false. A successful start leaves the
		// recorder non-null, giving true. A stop always yields false, because the flag was already
		// true.
		_isRecording = !_isRecording && _recorder != null;
		if(_decorator != null){
			_decorator.decorate(this);
		}
	}
	
	@Override
	public void onButtonPlayClick(View v) {
		Ln.d("fc_tmp", "DefaultAudioRecordMediator.onButtonPlayClick()");
		// A click while the player is playing stops it. Any other state starts playback again from
		// the beginning, because startPlaying always builds a new player.
		if(_player != null && _player.isPlaying()){
			stopPlaying();
		}
		else{
			startPlaying();
		}
	}
	
	@Override
	public void onButtonSubmitClick(View v) {
		Ln.d("fc_tmp", "DefaultAudioRecordMediator.onButtonSubmitClick()");
		// Without a request listener the click does nothing: no event is sent and the screen stays
		// open.
		if(getRequestListener() != null){
			getRequestListener().onControllerEvent(new SCShareAudioEvent(_filename));
			finish();
		}
	}

	/// SCBaseController<IAudioRecordViewHolder> implementation START
	@Override
	protected IAudioRecordViewHolder onCreateViewHolder(View v,
			SCViewDescription vd) {
		return new SCAudioRecordViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IAudioRecordViewHolder vh) {
		Ln.d("fc_tmp", "DefaultAudioRecordMediator.onBindViewHolder()");
		onBindButtonRecord(vh);
		onBindButtonPlay(vh);
		onBindButtonSubmit(vh);
	}
	/// SCBaseController<IAudioRecordViewHolder> implementation END
		
	private void onBindButtonRecord(IAudioRecordViewHolder vh){
		Ln.d("fc_tmp", "DefaultAudioRecordMediator.onBindButtonRecord() - %s", vh.getItemButtonRecord());
		bindClickListener(vh.getItemButtonRecord(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonRecordClick(v);								
			}
		});
	}

	private void onBindButtonPlay(IAudioRecordViewHolder vh){
		bindClickListener(vh.getItemButtonPlay(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonPlayClick(v);								
			}
		});
	}
	
	private void onBindButtonSubmit(IAudioRecordViewHolder vh){
		bindClickListener(vh.getItemButtonSubmit(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonSubmitClick(v);								
			}
		});
	}
	
	private void startPlaying() {
		// Any earlier player is released before a new one is created, so only one MediaPlayer is
		// held at a time.
		if(_player != null) _player.release();
		_player = new MediaPlayer();
		try {
			_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Natural completion marks playback finished and stops the tick timer. The
					// player itself is kept, so getPlayer still returns it.
					_isPlayFinished = true;
					stopPlayTimer();
					if(_decorator != null) _decorator.decorate(SCAudioRecordController.this);
				}
			});
			_isPlayFinished = false;
			_player.setDataSource(_filename);
			_player.prepare();
			_player.start();
			startPlayTimer();
			if(_decorator != null){
				_decorator.decorate(SCAudioRecordController.this);
			}
		} catch (IOException e) {
			// If setDataSource or prepare throws, the new player stays assigned but unstarted, and
			// no timer or decoration runs.
			Ln.e("fc_audiorecord", "prepare() failed");
		}
	}

	private void stopPlaying() {
		// This method is reached only when the player is non-null and playing. It calls
		// onDecorateButtons rather than the full decorate.
		_player.release();
		_player = null;
		stopPlayTimer();
		if(_decorator != null){
			_decorator.onDecorateButtons(SCAudioRecordController.this);
		}
	}
	
	private void startRecording() {
		// API level 10 and higher records AAC in an MPEG-4 container at 16000 Hz. Lower levels
		// record AMR narrowband.
		if(DeviceExtra.getApiLevel() >= 10){
			initRecorderForHighAndroid();
		}
		else{
			initRecorderForLowAndroid();
		}

		try {
			_recorder.prepare();
			_recorder.start();
			setVisibility(getViewHolder().getItemProgressAmplitude(), View.VISIBLE);
			startRecordTimer();
		} catch (Exception e) {
			e.printStackTrace();
			ToastExtra.showToast(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT, Gravity.CENTER);			
			Ln.e("fc_audiorecord", "prepare() failed");
			// The failed recorder is released and nulled so that the flag derived in
			// onButtonRecordClick comes out false.
			_recorder.release();
			_recorder = null;
		}
	}

	private void stopRecording() {
		if(_recorder != null){
			try{
				_recorder.stop();
				_recorder.release();
				_recorder = null;
				stopRecordTimer();
				// Resets the amplitude bar to 0 before hiding it, so a later recording does not
				// start from the last level.
				setProgress(getViewHolder().getItemProgressAmplitude(), 0);
				setVisibility(getViewHolder().getItemProgressAmplitude(), View.INVISIBLE);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	private void startPlayTimer() {
		stopPlayTimer();
		_playTimer = new Timer();
		_timerStartTime = System.currentTimeMillis();
	    _playTimer.schedule(new TimerTask() {
	        @Override
	        public void run() {
	            // The Timer thread only posts the work; the view updates run through the
	            // controller's handler.
	            getHandler().post(new Runnable() {
	                @Override
	                public void run() {
	                    try {
	                    	long duration = System.currentTimeMillis() - _timerStartTime;
	                    	Timespan timespan = new Timespan(duration);
	                    	setText(getViewHolder().getItemTextTime(), timespan.toString(false, false));
	                    	
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            });
	        }
	    }, 0, 1000);
	}

	private void startRecordTimer() {
		stopRecordTimer();
		_recordTimer = new Timer();
		_timerStartTime = System.currentTimeMillis();
		_recordTimer.schedule(new TimerTask() {
	        @Override
	        public void run() {
	            getHandler().post(new Runnable() {
	                @Override
	                public void run() {
	                    try {
	                    	// A tick that arrives after stopRecording has nulled the recorder does
	                    	// nothing. The 200 ms period gives about five amplitude and time
	                    	// updates per second. For example, after one second of recording
	                    	// _recordedDuration is about 1000.
	                    	if(_recorder != null){
	                    		_recordedDuration = System.currentTimeMillis() - _timerStartTime;
		                    	Timespan timespan = new Timespan(_recordedDuration);
		                    	setText(getViewHolder().getItemTextTime(), timespan.toString(false, false));
		                    	
		                    	int amplitude = _recorder.getMaxAmplitude();
		                    	setProgress(getViewHolder().getItemProgressAmplitude(), amplitude);
		                    
	                    	}
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            });
	        }
	    }, 0, 200);						
	}

	private void stopRecordTimer() {
		if(_recordTimer != null) _recordTimer.cancel();
		_recordTimer = null;
	}
	
	private void stopPlayTimer(){
		if(_playTimer != null) _playTimer.cancel();
		_playTimer = null;
	}
	
	private void initRecorderForLowAndroid(){
		// Appends to whatever the shared name currently holds. For example, base "note" becomes
		// "note.amr" here, or "note.mp4" on the other path.
		_filename += ".amr";
		_recorder = new MediaRecorder();
		_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		_recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		_recorder.setOutputFile(_filename);
		_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}
	
	private void initRecorderForHighAndroid(){
		_filename += ".mp4";
		_recorder = new MediaRecorder();
		_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		_recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		_recorder.setOutputFile(_filename);
		_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		__MediaRecorder.setAudioSamplingRate(_recorder, 16000);
	}
	
	/**
	 * Plain holder that groups a finished flag, a file name and a duration.
	 */
	public static class SavedState {
		boolean isRecordFinished = false;
		String filename = null;
		public long duration;
	}

}
