package com.belmevia.sdk.lib.audio.callbackinterface;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.belmevia.lib.androidlog.Ln;

import java.io.IOException;

public abstract class AbstractAudioWrapper {
    private static final String AUDIO_WRAPPER = "AudioWrapper";
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private final AudioRecordWrapper _rec;
    private AudioThread audioThread = null;
    private final AudioTrack _track;
    private final short[] _outBuf;
    private final int _bufSizeShorts, _inputSizeShorts;
    private int _playSampleCount;

    /**
     *
     * @param samplingRate sampling rate of input & output in Hz
     * @param inputChannels number of input channels
     * @param outputChannels number of output channels
     * @param bufferSize buffer size per channel; multiplied by the number of input channels for input,
     *                   by the number of output channels for output
     * @throws java.io.IOException when the AudioTrack or AudioRecord instances could not be initialized.
     */
    public AbstractAudioWrapper(int samplingRate, int inputChannels, int outputChannels, int bufferSize) throws IOException {
        final int TRACK_SIZE_FACTOR = 2;
        // Two bytes per 16-bit PCM sample.
        final int BYTES_PER_WORD = Short.SIZE / Byte.SIZE;
        final int outputChannelConfig = VersionedAudioFormat.getOutFormat(outputChannels);
        // Without input channels there is no recorder, and run feeds process an empty input
        // buffer.
        _rec = inputChannels != 0 ? new AudioRecordWrapper(samplingRate, inputChannels, bufferSize) : null;
        _inputSizeShorts = inputChannels * bufferSize;
        _bufSizeShorts = outputChannels * bufferSize;
        _outBuf = new short[_bufSizeShorts];
        int bufSizeBytes = _bufSizeShorts * BYTES_PER_WORD;
        // The track buffer starts at twice one output buffer and is then grown in whole output
        // buffers.
        int trackSizeBytes = TRACK_SIZE_FACTOR * bufSizeBytes;
        int minSizeBytes = AudioTrack.getMinBufferSize(samplingRate, outputChannelConfig, ENCODING);
        if(minSizeBytes <=0)
            throw new IOException("bad AudioTrack parameters; sr: "+samplingRate+", ch: "+outputChannels+", bufSize: "+trackSizeBytes);
        // Round up to next multiple of bufSizeBytes
        while(trackSizeBytes < minSizeBytes)
        {
        	// For example, 160 shorts mono is 320 bytes, so the track starts at 640. A minimum of
        	// 1000 raises it to 960 and then 1280.
        	trackSizeBytes += bufSizeBytes;
        }

        Ln.d("fc_tmp", "AbstractAudioWrapper - Track buffer size: %d", trackSizeBytes) ;
        _track = new AudioTrack(
        		AudioManager.STREAM_VOICE_CALL, samplingRate, outputChannelConfig, ENCODING, trackSizeBytes, AudioTrack.MODE_STREAM);

        if (_track.getState() != AudioTrack.STATE_INITIALIZED) {
            // Releases the native track before throwing, because the constructor never completes
            // and nothing else could release it.
            _track.release();
            throw new IOException("unable to initialize AudioTrack instance for sr: "+samplingRate+", ch: "+outputChannels+", bufSize: "+trackSizeBytes);
        }
    }

    synchronized public void start(Context context) {
        if(_rec != null)
            _rec.start();
        // The written-sample count restarts with each start.
        _playSampleCount = 0;
        _track.play();
        audioThread = new AudioThread();
        audioThread.start();
    }

    synchronized public void stop() {
    	Ln.d("fc_tmp", "AudioWrapper::stop()");
        if(_rec != null)
            _rec.stop();
        if (audioThread != null) {
        	Ln.d("fc_tmp", " audioThread.interrupt()");
            // Stops the thread through the flag rather than an interrupt. join waits for the
            // current process and write to finish before the track is stopped.
            audioThread.setActive(false);
            try {
            	Ln.d("fc_tmp", " audioThread.join()");
                audioThread.join();
                Ln.d("fc_tmp", " audioThread.join() - done");
            } catch (InterruptedException e) {
            	Ln.d("fc_tmp", " *** InterruptedException");
                e.printStackTrace();
            }            
            audioThread = null;
            // The track is stopped only when a thread existed.
            _track.stop();
        }
    }

    synchronized public void release() {
        // stop comes first so that no thread is still writing when the track is released.
        stop();
        _track.release();
        if(_rec != null)
            _rec.release();
    }

    synchronized public boolean isRunning() {
        // The thread can end on its own when process returns nonzero, so a non-null thread is not
        // enough.
        return audioThread != null && audioThread.getState() != Thread.State.TERMINATED;
    }

    /**
     * Get an estimate of the number of samples currently in the
     * internal audio-processing buffers.
     * @return sample count estimate of the fill level of the buffer
     */
    public int getPlayBufferLevel() {
        int headPosition = _track.getPlaybackHeadPosition();
        return _playSampleCount / _track.getChannelCount() - headPosition;
    }

    class AudioThread extends Thread {
        // set before the thread starts so that an early stop() is not overwritten by run()
        private volatile boolean _isActive = true;

        public void setActive(boolean isActive) {
            _isActive = isActive;
        }

        @Override
        public void run() {
            // Raises the thread to urgent audio priority to keep up with playback.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            short[] inBuf;
            if(_rec != null)
                inBuf = _rec.take();
            else
                inBuf = new short[_inputSizeShorts];
            while (!Thread.interrupted() && _isActive) {
                if (process(inBuf, _outBuf) != 0) {
                    // app wants to terminate
                    break;
                }

                // In stream mode write blocks until the track has room, which paces this loop.
                _track.write(_outBuf, 0, _bufSizeShorts);
                _playSampleCount += _bufSizeShorts;
                if(_rec != null) {
                    short[] newBuf = _rec.take();
                    // When no new input is ready, the previous buffer is processed again.
                    if (newBuf != null) {
                        inBuf = newBuf;
                    } else
                        Ln.w(AUDIO_WRAPPER, "no input buffer available");
                }
            }
        }
    }

    /**
     * Process audio data
     *
     * @param inBuf  Buffer containing input data. Please note that this buffer is recycled and
     *               must not be referenced past the scope of this method.
     * @param outBuf Buffer to be filled with output data.
     * @return 0 to continue processing, any other value to abort
     */
    protected abstract int process(short[] inBuf, short[] outBuf);

}
