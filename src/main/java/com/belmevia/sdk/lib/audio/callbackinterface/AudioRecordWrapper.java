package com.belmevia.sdk.lib.audio.callbackinterface;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records 16-bit PCM from the microphone in buffers of channels * bufferSize samples; take()
 * blocks until the next buffer is read.
 */
public class AudioRecordWrapper {

	private final AudioRecord _record;
	private final int _bufSizeShorts;

	public AudioRecordWrapper(int samplingRate, int channels, int bufferSize) throws IOException {
		_bufSizeShorts = channels * bufferSize;
		final int channelConfig = VersionedAudioFormat.getInFormat(channels);
		int minSizeBytes = AudioRecord.getMinBufferSize(samplingRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		if (minSizeBytes <= 0) {
			throw new IOException("bad AudioRecord parameters; sr: " + samplingRate + ", ch: " + channels);
		}
		int sizeBytes = Math.max(minSizeBytes, 4 * _bufSizeShorts);
		_record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, samplingRate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT, sizeBytes);
		if (_record.getState() != AudioRecord.STATE_INITIALIZED) {
			_record.release();
			throw new IOException("unable to initialize AudioRecord instance for sr: " + samplingRate + ", ch: " + channels);
		}
	}

	public void start() {
		_record.startRecording();
	}

	public void stop() {
		if (_record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			_record.stop();
		}
	}

	public void release() {
		_record.release();
	}

	/** The next full buffer; null if recording stopped or the read failed. */
	public short[] take() {
		short[] buf = new short[_bufSizeShorts];
		int read = 0;
		while (read < buf.length) {
			int n = _record.read(buf, read, buf.length - read);
			if (n <= 0) {
				return null;
			}
			read += n;
		}
		return buf;
	}
}
