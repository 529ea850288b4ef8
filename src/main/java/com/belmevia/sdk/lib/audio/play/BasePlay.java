/*
 * Shares AudioTrack handling among players of one RTP session, leaving play() and
 * synchronizedPlay() to subclasses. The constructor builds an RtpStream, sizes the buffer as
 * AudioTrack's minimum times a factor, and creates a streaming track whose listener fires every
 * 160 frames. run() holds a lock shared by all instances, picks synchronizedPlay() when an
 * ISyncAudioControl is set and play() otherwise, then closes the track. writeToTrack() counts the
 * samples it queues so getBufferLevel() can compare them with the playback head. It also copies
 * them into a history ring, which the periodic listener hands to an IFramePlayedListener 160
 * samples at a time.
 */
package com.belmevia.sdk.lib.audio.play;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Play;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.ISyncAudioControl;
import com.belmevia.sdk.lib.audio.codecs.ICodec;
import com.belmevia.sdk.lib.c2callclient.rtp.RtpStream;
import com.belmevia.sdk.lib.util.storage.ShortRingBuffer;
import com.belmevia.sdk.pub.core.C2CallSdk;

public abstract class BasePlay extends Play {


    /**
     * Static, so only one BasePlay in the process runs its play method at a time; a second run()
     * blocks until the first finishes.
     */
    private static Object __playLock = new Object();
    private AudioTrack _track;

    private int _bufferSize;
    private final int _streamType;
    private final int _sampleRate;
    private final int _channelConfig;
    private final int _audioFormat;

    private final RtpStream _rtpStream;
    private boolean _isActive = true;

    private ICodec _codec;
    /**
     * 160 zero samples, matching the notification period and the history frame size.
     */
    private final short[] _silence = new short[160];
    private IFramePlayedListener _onFramePlayedListener = null;
    /**
     * Running total of shorts accepted by the track, compared against the playback head in
     * getBufferLevel().
     */
    private int _writtenShorts = 0;

    public BasePlay(RTPSession rtpSession) {
        this(rtpSession, 1);
    }

    public BasePlay(RTPSession rtpSession, int bufferSizeFactor) {
        this(rtpSession, AudioManager.STREAM_VOICE_CALL,
                8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSizeFactor);
    }

    public BasePlay(RTPSession rtpSession, int streamType, int sampleRate, int channelConfig, int audioFormat) {
        this(rtpSession, streamType, sampleRate, channelConfig, audioFormat, 1);
    }

    public BasePlay(RTPSession rtpSession, int streamType, int sampleRate, int channelConfig, int audioFormat,
                    int bufferSizeFactor) {
        setRtpSession(rtpSession);

        _rtpStream = new RtpStream(getRtpSession());
        _streamType = streamType;
        _sampleRate = sampleRate;
        _channelConfig = channelConfig;
        _audioFormat = audioFormat;
        initBufferSize(bufferSizeFactor);
        initTrack();
    }

    public void setRtpSession(RTPSession rtpSession) {
        super.setRtpSession(rtpSession);
    }

    private void initBufferSize(int bufferSizeFactor) {
        // A factor below 1 is rejected, so the buffer is never below the platform minimum; for
        // example, a minimum of 640 bytes with factor 2 gives 1280.
        if (bufferSizeFactor < 1)
            throw new IllegalArgumentException();

        _bufferSize = AudioTrack.getMinBufferSize(_sampleRate,
                _channelConfig, _audioFormat) * bufferSizeFactor;
        Ln.d("fc_tmp", "Play bufferSize: %d", _bufferSize);
    }

    private void initTrack() {
        try {
            _track = new AudioTrack(
                    getStreamType(),
                    getSampleRate(),
                    getChannelConfig(),
                    getAudioFormat(),
                    getBufferSize(),
                    AudioTrack.MODE_STREAM);
            _track.setPlaybackPositionUpdateListener(new OnPlaybackPositionUpdateListener());
            // At 8000 Hz, 160 frames is 20 ms, so onPeriodicNotification runs about every 20 ms of
            // playback.
            _track.setPositionNotificationPeriod(160);

            AudioManager am = (AudioManager) C2CallSdk.instance().getContext().getSystemService(Context.AUDIO_SERVICE);
            // Switches speakerphone off system-wide each time a track is created.
            am.setSpeakerphoneOn(false);

        } catch (Exception e) {
            // Construction errors are only printed, and the object is still built.
            e.printStackTrace();
        }
    }

    public final boolean isInitialized() {
        return _track.getState() == AudioTrack.STATE_INITIALIZED;
    }

    /**
     * Re-creates the track when it is not in the initialized state, then starts playback.
     */
    public void initTrackAndStartPlaying() {
        if (!isInitialized()) {
            initTrack();
        }

        _track.play();
    }

    public void shutdown() {
        if (_track != null && isInitialized())
            _track.stop();
    }

    /**
     * start() and stop() act only when no ISyncAudioControl is set.
     */
    public void start() {
        if (_syncAudioControl == null)
            initTrackAndStartPlaying();
    }

    public void stop() {
        if (_syncAudioControl == null)
            shutdown();
    }

    /**
     * Clearing the reference makes a second call do nothing.
     */
    public void release() {
        if (_track != null) {
            _track.release();
            _track = null;
        }
    }

    /**
     * stop() acts only without sync control, but the release here happens in both cases.
     */
    public void close() {
        stop();
        _track.release();
    }


    public abstract void play() throws Exception;

    public abstract void synchronizedPlay();

    public AudioTrack getTrack() {
        return _track;
    }

    public RtpStream getRtpStream() {
        return _rtpStream;
    }

    public int getStreamType() {
        return _streamType;
    }

    public int getBufferSize() {
        return _bufferSize;
    }

    public int getSampleRate() {
        return _sampleRate;
    }

    public int getChannelConfig() {
        return _channelConfig;
    }

    public int getAudioFormat() {
        return _audioFormat;
    }

    public boolean isActive() {
        return _isActive;
    }

    public void setActive(boolean active) {
        this._isActive = active;
    }

    @Override
    public synchronized void run() {
        synchronized (__playLock) {
            try {
                Thread.currentThread().setName("PlayThread");

                if (_syncAudioControl != null)
                    synchronizedPlay();
                else
                    play();
            } catch (Exception e) {
                SipLogger.error("Play", e);
            } finally {
                // Runs whether the play method returns normally or throws.
                close();
                SipLogger.debug("Play: ...done!");
            }
        }
    }

    public void stopProcessing() {
        SipLogger.debug("Play: StopProcessing...");
        setActive(false);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    /**
     * Frames queued but not yet played; for mono 16-bit one short is one frame. For example, 4000
     * shorts written with the head at 3800 gives 200.
     */
    public int getBufferLevel() {
        int playbackPos = getTrack().getPlaybackHeadPosition();
        int level = _writtenShorts - playbackPos;

        return level;
    }

    public int getAvailableBuffer() {
        return getBufferSize() - getBufferLevel();
    }
    private ISyncAudioControl _syncAudioControl;

    /**
     * Links both ways: the control is given this player through setPlay().
     */
    public void setSyncAudioControl(ISyncAudioControl audioControl) {
        _syncAudioControl = audioControl;
        _syncAudioControl.setPlay(this);
    }

    public ISyncAudioControl getSyncAudioControl() {
        return _syncAudioControl;
    }

    /**
     * Writes until all length shorts are queued, stopping early when write returns 0 or less;
     * returns the total accepted.
     */
    public int writeToTrack(short[] decoded, int length) {
        int pos = 0;
        int numRemaining = length;
        int writtenSum = 0;

        while (numRemaining > 0) {
            int written = getTrack().write(decoded, pos, numRemaining);
            writtenSum += written;
            pos += written;
            numRemaining -= written;

            if (written <= 0)
                break;
        }

        _writtenShorts += writtenSum;
        // Samples enter the history only while a frame listener is set, so the listener sees
        // exactly what was queued.
        if (_onFramePlayedListener != null && writtenSum > 0)
            _history.put(decoded, 0, writtenSum, true);
        return writtenSum;
    }

    public void setCodec(ICodec codec) {
        _codec = codec;
    }

    public ICodec getCodec() {
        return _codec;
    }

    public short[] getSilence() {
        return _silence;
    }

    public void setOnFramePlayedListener(IFramePlayedListener listener) {
        _onFramePlayedListener = listener;
    }


    /**
     * getBuffer() supplies the array that the periodic callback fills with 160 history samples
     * before it calls onFramePlayed().
     */
    public interface IFramePlayedListener {
        short[] getBuffer();
        void onFramePlayed();
    }



    protected void onBufferEmpty() {
        Ln.d("AudioPlay", "Play buffer underrun!");
    }


    private class OnPlaybackPositionUpdateListener implements AudioTrack.OnPlaybackPositionUpdateListener {
        public synchronized void onPeriodicNotification(AudioTrack track) {

            try {
                if (_track.getState() == AudioTrack.STATE_INITIALIZED) {
                    if (_onFramePlayedListener != null) {
                        short[] buffer = _onFramePlayedListener.getBuffer();
                        // A frame is delivered only when at least 160 samples are in the history;
                        // otherwise it is logged and skipped.
                        if (_history.level() < 160)
                            Ln.d("echo", "*** Error: Play History level is too small - %d", _history.level());
                        else {
                            _history.get(buffer, 0, 160);
                            _onFramePlayedListener.onFramePlayed();
                        }
                    }
                    // Fewer than 160 unplayed frames counts as an underrun.
                    if (getBufferLevel() < 160)
                        onBufferEmpty();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onMarkerReached(AudioTrack track) {
        }
    }

    private final ShortRingBuffer _history = new ShortRingBuffer();
}
