/*
 * Plays the incoming audio of one RTP session through an Android AudioTrack on the voice-call
 * stream at 8000 Hz, mono, 16-bit PCM. The constructor opens an RTPStream on the session. run()
 * maps the session's payload type to a codec and hands off to a loop for iLBC, Speex, μ-law or the
 * remaining static types. Each loop reads packets from the RTP stream, decodes them to PCM, writes
 * them fully into the track and repeats while _active holds. stopProcessing() clears _active from
 * another thread and closes the two input streams, so the running loop ends on its next check and
 * then tears down its track.
 */
package com.belmevia.sdk.lib.audio.play;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStream;
import com.telnevex.sip.audio.AudioUtil;
import com.telnevex.sip.audio.Play;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.audio.codecs.G711;
import com.belmevia.sdk.lib.audio.codecs.ICodec;

import java.io.IOException;
import java.io.StreamCorruptedException;

import javaport.sound.sampled.AudioFormat;
import javaport.sound.sampled.AudioInputStream;
import javaport.sound.sampled.SourceDataLine;

import net.java.sip.communicator.impl.media.codec.ilbc.ILBCDecoder;

import org.xiph.speex.NbEncoder;
import org.xiph.speex.SbEncoder;
import org.xiph.speex.SpeexDecoder;

public class AndroidPlayAudio extends Play {
    protected SourceDataLine 		_sourceLine 		= null;	    
    /**
     * Loop condition shared by every play method; stopProcessing() sets it to false, and nothing
     * here sets it back to true.
     */
    protected boolean				_active				= true;
    /**
     * Closed by stopProcessing() when non-null; playSpeex() sets it to null when it finishes.
     */
    protected AudioInputStream      _playbackInputStream= null;
    protected AudioInputStream      _targetInputStream  = null;
    protected int                   _bufferFactor       = 8;
    protected int                   _silenceRange       = 20;

    /**
     * Created anew by whichever play method run() picks, and stopped or released by that same
     * method.
     */
    private AudioTrack				_track				= null;
    /**
     * Source of the encoded packets for every loop; it stays null if the constructor catches an
     * IOException.
     */
    protected RTPStream 		    _rtpStream;

        /**
         * Creates the player for the given RTP session.
         *
         * @param rtpSession
         *                The RTP session to read the audio from
         */
        public AndroidPlayAudio (RTPSession rtpSession)
        {
            // A JVM-wide system property, so it applies to the whole process and not only to this
            // player.
            System.setProperty("TraceAudioConverter", "true");
            setRtpSession(rtpSession);

            // An IOException is only logged, and the object is still built.
            try {
                _rtpStream = new RTPStream(rtpSession);
            } catch (IOException e) {
                SipLogger.error("PlayAudio", e);
            }
        }

        /**
         * Main loop. Reads audio from the RTP stream and plays it back.
         */
        @Override
        public void run ()
        {
            SipLogger.debug("PlayAudio() - Android");

            // The session's payload type decides which decoder loop runs; playOther() receives the
            // raw number as well.
            int    			payloadType  = rtpSession.getPayloadType();
            CodecType 		codec		 = CodecType.create(payloadType);

            // ILBC, Speex and ULaw have their own loops. Every other codec type goes to
            // playOther(), which picks its format by payload number (0, 3 or 8).
            switch (codec) {
                case ILBC:
                    playILBC();
                    break;
                case Speex:
                    playSpeex();
                    break;
                case ULaw:
                    playULaw();
                    break;
                default:
                    // Exceptions from playOther() are caught here, so run() ends with a log entry
                    // instead of propagating them.
                    try {
                        playOther(payloadType);
                    } catch (Exception e) {
                        SipLogger.error("run", e);
                    }
                    break;
            }
        }

        /**
         * Intended to be called from another thread. Clearing _active makes the current loop exit
         * once its pending read and write return. The empty catch blocks let the second stream
         * still be closed after the first close fails.
         */
        public void stopProcessing()
        {
            SipLogger.debug("Play: StopProcessing()");
            _active = false;

            if (_targetInputStream != null)
                try {
                    SipLogger.debug("Play: stopping targetInputStream...");
                    _targetInputStream.close();
                    SipLogger.debug("Play: ...done!");
                } catch (IOException e) {}

            if (_playbackInputStream != null)
                try {
                    SipLogger.debug("Play: stopping playbackInputStream...");
                    _playbackInputStream.close();
                    SipLogger.debug("Play: ...done!");
                } catch (Exception e) {}
        }

        protected void playULaw()
        {
            SipLogger.debug("Play: Using ULaw Audio Codec!");
            int 		   bufferLength   = 0;
            int 		   numBytesRead   = 0;
            int            nErrCount      = 0;
            // The track gets exactly AudioTrack's minimum buffer size for 8000 Hz mono 16-bit PCM.
            int            nTotalBufSize  = AudioTrack.getMinBufferSize(8000, android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    android.media.AudioFormat.ENCODING_PCM_16BIT);

            _track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    android.media.AudioFormat.ENCODING_PCM_16BIT, nTotalBufSize, AudioTrack.MODE_STREAM);

            AudioFormat   audioFormat    = AudioUtil.getULAWFormat();

            // The read size comes from AudioUtil's PCM buffer size for the μ-law format; the
            // factor of 1 leaves it unchanged.
            bufferLength				 = (int)AudioUtil.getPCMBufferSize(audioFormat) * 1;

            byte[]         data           = new byte[bufferLength];
            byte[]         pcmBuf         = null;
            int            outBufLen      = 0;

            _track.play();

            while (_active) {
                try {
                    // Only -1 ends the loop here; any other count, including zero, goes on to
                    // decoding.
                    if ((numBytesRead = _rtpStream.read(data, 0, bufferLength)) == -1) {
                        SipLogger.debug("Play: Audio Data Read : EOF");
                        break;
                    }

                    // While the inherited silence flag is set, the received bytes are overwritten
                    // with 0xFF, the μ-law code for zero amplitude. The stream is still read, so
                    // packets keep being consumed while the output is muted.
                    if (silence) {
                        for (int i = 0; i < numBytesRead; i++) {
                            data[i] = (byte)0xFF;
                        }
                    }

                    // A good read resets the counter, so only consecutive failures count toward
                    // the limit below.
                    nErrCount = 0;

                    int    offset  = 0;
                    // Decodes the μ-law bytes into 16-bit PCM bytes; outBufLen counts bytes
                    // because the byte[] overload of write is used.
                    pcmBuf         = G711.ulaw2linearByteArray(data, numBytesRead);
                    outBufLen      = pcmBuf.length;

                    // In streaming mode AudioTrack.write may accept less than asked, so the loop
                    // advances offset until the whole PCM buffer is queued.
                    while (outBufLen > 0)
                    {
                        int byteWritten = _track.write(pcmBuf, offset, outBufLen);
                        offset    += byteWritten;
                        outBufLen -= byteWritten;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Logs only at consecutive error counts 0, 10, 20 and so on; the 1001st
                    // consecutive error makes ++nErrCount reach 1001 and ends the loop.
                    if ((nErrCount % 10) == 0) {
                        SipLogger.debug("Play: Audio Error : " + e.getMessage());
                        SipLogger.error("run", e);
                    }

                    if (++nErrCount > 1000) {
                        break;
                    }
                }
            }

            // The track is stopped and released here.
            _track.stop();
            _track.release();
            SipLogger.debug("Playing stopped.");
        }

        /**
         * Handles the static RTP payload types 0 (μ-law), 3 (GSM) and 8 (A-law); any other type
         * returns before a track is created. Each read is decoded to 16-bit PCM with the payload
         * type's codec before it is written.
         */
        protected void playOther(int payloadType)
        {
            SipLogger.debug("Play: Using Other Audio Codec!");
            int    				bufferLength 	  = 0;
            int    				numBytesRead 	  = 0;
            int                 nErrCount         = 0;
            int                 outBufLen         = 0;

            _sourceLine = null;

            // determine the audio format, and build the byte array to hold the
            // incoming audio data
            AudioFormat     audioFormat = null;
            // Stays 0 for payload type 3, so muted GSM input is filled with zero bytes.
            int             silenceByte = 0;

            // The checks test distinct values, so at most one format is chosen. μ-law uses 0xFF
            // and A-law uses 0xD5 as the byte that encodes silence.
            if (payloadType == 0) {
                audioFormat = AudioUtil.getULAWFormat();
                silenceByte = 0xFF;
            }

            if (payloadType == 3) {
                audioFormat = AudioUtil.getGSM610Format();
            }

            if (payloadType == 8) {
                audioFormat = AudioUtil.getALAWFormat();
                silenceByte = 0xd5;
            }

            if (audioFormat == null) {
                SipLogger.debug("Play: Payload Type not supported : " + payloadType);
                return;
            }

            AudioFormat targetFormat;

            try {
                // The target format is only logged; the track is configured with literal 8000 Hz
                // mono 16-bit values.
                targetFormat = AudioUtil.getPCMFormat8000();
                SipLogger.debug("Play: TargetFormat : " + targetFormat);

                int nTotalBufSize  = AudioTrack.getMinBufferSize(8000, android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                                                 android.media.AudioFormat.ENCODING_PCM_16BIT);
                _track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                        android.media.AudioFormat.ENCODING_PCM_16BIT, nTotalBufSize, AudioTrack.MODE_STREAM);

                // Returns before play(); the uninitialized track is released but not stopped.
                if(_track.getState() == AudioTrack.STATE_UNINITIALIZED) {
                    SipLogger.error("*** Error: AudioTrack is not initialized");
                    _track.release();
                    return;
                }

                // Sized from the compressed format, so each read takes at most one such buffer of
                // encoded bytes.
                bufferLength = (int)AudioUtil.getPCMBufferSize(audioFormat);

                byte[] data = new byte[bufferLength];
                // Builds the decoder from the payload type; its PCM packet size sets the length of
                // the short buffer that decode() fills.
                ICodec codec = CodecType.create(payloadType).createCodecByDefaut();
                short[] pcm = new short[codec.getPCMPacketSize()];
                SipLogger.debug("Play: Starting Source Data Line : " + data.length + " / " + bufferLength);
                _track.play();

                while (_active) {
                    try {
                        numBytesRead = _rtpStream.read(data, 0, bufferLength);

                        // Here a zero-length read or a -1 return ends playback.
                        if (numBytesRead <= 0) {
                            SipLogger.debug("Play: Audio Data Read : EOF");
                            break;
                        }

                        // Same muting as in playULaw(), but with the silence byte of the chosen
                        // format.
                        if (silence) {
                            for (int i = 0; i < numBytesRead; i++) {
                                data[i] = (byte)silenceByte;
                            }
                        }

                        nErrCount = 0;

                        int offset = 0;
                        // decode() returns the count of samples placed in pcm. The short[]
                        // overload of write counts in shorts, so offset and outBufLen are sample
                        // counts here.
                        outBufLen  = codec.decode(data, numBytesRead, pcm);

                        while (outBufLen > 0)
                        {
                            int byteWritten = _track.write(pcm, offset, outBufLen);
                            offset += byteWritten;
                            outBufLen -= byteWritten;
                        }

                    } catch (Exception e) {
                        // Same throttled logging and limit as playULaw(): logs at 0, 10, 20 and so
                        // on consecutive errors, and gives up at the 1001st.
                        if ((nErrCount % 10) == 0) {
                            SipLogger.debug("Play: Audio Error : " + e.getMessage());
                            SipLogger.error("run", e);
                        }

                        if (++nErrCount > 1000) {
                            break;
                        }
                    }
                }
                _track.stop();
                _track.release();
            } catch (Exception e) {
                SipLogger.debug("Play: Unable to open the line: " + e);
            }
        }

        /**
         * Decodes Speex packets with SpeexDecoder into PCM bytes and streams them to the track.
         * Whatever way the loop ends, the finally block flushes, stops and releases the track if
         * one exists, and drops both input stream references.
         */
        protected void playSpeex() {
            int 	       		  bufferLength	       = 0;
            int 			      numBytesRead	       = 0;
            int 				  bodyBytes            = 0;
            int 			      extraChannels	       = 0;
            int 				  mode				   = -1;

            try {
                SipLogger.debug("Play: Using Speex Audio Codec!");
                _sourceLine = null;
                AudioFormat audioFormat = AudioUtil.getPCMFormat8000();

                int nTotalBufSize  = AudioTrack.getMinBufferSize(8000, android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                                                 android.media.AudioFormat.ENCODING_PCM_16BIT);
                _track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                        android.media.AudioFormat.ENCODING_PCM_16BIT, nTotalBufSize, AudioTrack.MODE_STREAM);

                // The Speex mode follows the sample rate: 8000 Hz gives 0 (narrowband), 16000
                // gives 1 (wideband) and 32000 gives 2 (ultra-wideband).
                if (audioFormat.getSampleRate() < 12000)
                    mode = 0;
                else if (audioFormat.getSampleRate() < 24000)
                    mode = 1;
                else
                    mode = 2;

                // Fixed 500-byte packet buffer, so each read takes at most 500 bytes of Speex
                // data.
                byte[]  		bytes 		= new byte[500];
                SpeexDecoder 	decoder 	= new SpeexDecoder();
                int 			quality 	= 8;
                SipLogger.debug("Play: Using mode: " + mode + ", sampleRate: " + audioFormat.getSampleRate() + ", channels: " + audioFormat.getChannels() + ", quality: " + quality);
                decoder.init(mode, (int) audioFormat.getSampleRate(), audioFormat.getChannels(), true);

                // Adds up the frame sizes in bits at quality 8 for the layers the mode uses. Mode
                // 0 uses narrowband only, mode 1 adds wideband, and mode 2 adds ultra-wideband as
                // well. With more than one channel, extraChannels becomes 1, 2 or 3.
                switch (mode) {
                    case 0:
                        bodyBytes      = NbEncoder.NB_FRAME_SIZE[NbEncoder.NB_QUALITY_MAP[quality]];
                        extraChannels  = 0;

                        if (audioFormat.getChannels() > 1)
                        {
                            extraChannels  = 1;
                        }

                        break;
                    case 1:
                        bodyBytes      = SbEncoder.NB_FRAME_SIZE[SbEncoder.NB_QUALITY_MAP[quality]];
                        bodyBytes     += SbEncoder.SB_FRAME_SIZE[SbEncoder.WB_QUALITY_MAP[quality]];
                        extraChannels  = 0;

                        if (audioFormat.getChannels() > 1)
                        {
                            extraChannels  = 2;
                        }

                        break;
                    case 2:
                        bodyBytes      = SbEncoder.NB_FRAME_SIZE[SbEncoder.NB_QUALITY_MAP[quality]];
                        bodyBytes     += SbEncoder.SB_FRAME_SIZE[SbEncoder.WB_QUALITY_MAP[quality]];
                        bodyBytes     += SbEncoder.SB_FRAME_SIZE[SbEncoder.UWB_QUALITY_MAP[quality]];
                        extraChannels  = 0;

                        if (audioFormat.getChannels() > 1)
                        {
                            extraChannels  = 3;
                        }

                        break;
                }

                // Rounds bits up to whole bytes: for example, 300 bits gives (300 + 7) >> 3 = 38
                // bytes.
                bodyBytes      = (bodyBytes + 7) >> 3;

                if (audioFormat.getChannels() > 1)
                {
                    bodyBytes  += extraChannels;
                }

                SipLogger.debug("Bodybytes : " + bodyBytes + " / " + mode);
                    _track.play();

                // data receives the decoded PCM that getProcessedData() copies in from offset 0.
                bufferLength   = AudioUtil.getPCMBufferSize(audioFormat);
                byte[] data = new byte[bufferLength];

                int out_len = 0;

                while (_active)
                {
                    try
                    {
                        // A -1 ends playback; an IOException is logged and also ends it.
                        if ((numBytesRead = _rtpStream.read(bytes, 0, bytes.length)) == -1)
                            break;
                    }
                    catch (IOException e)
                    {
                        SipLogger.error("playSpeex", e);
                        break;
                    }

                    // A corrupted packet is only logged, and the loop still asks the decoder for
                    // whatever output it has.
                    try {
                        decoder.processData(bytes, 0, numBytesRead);
                    } catch (StreamCorruptedException e) {
                        SipLogger.error("playSpeex", e);
                    }

                    // out_len is the number of decoded bytes copied into data; when it is 0,
                    // nothing is written this round.
                    out_len  = decoder.getProcessedData(data, 0);

                    int offset = 0;
                    int outBufLen = out_len;

                    while (outBufLen > 0)
                    {
                        int byteWritten = _track.write(data, offset, outBufLen);
                        offset += byteWritten;
                        outBufLen -= byteWritten;
                    }
                }
            } catch (Exception e) {
                SipLogger.error("playSpeex", e);
            } finally {
                if (_track != null)
                {
                    _track.flush();
                    _track.stop();
                    _track.release();
                }

                // Cleared so that a later stopProcessing() finds no stream to close.
                _playbackInputStream = null;
                _targetInputStream   = null;
                SipLogger.debug("Play: ...done!");
            }
        }

        /**
         * Reads iLBC packets up to the decoder's maximum packet size, decodes each one into PCM
         * bytes and streams them to the track.
         */
        protected void playILBC() {
            AudioFormat 	      audioFormat          = null;
            int 	       		  bufferLength	       = 0;
            int 			      numBytesRead	       = 0;

            try {
                SipLogger.debug("Play: Using iLBC Audio Codec!");
                _sourceLine = null;
                audioFormat = AudioUtil.getPCMFormat8000();

                bufferLength = (int)AudioUtil.getPCMBufferSize(audioFormat);

                int nTotalBufSize  = AudioTrack.getMinBufferSize(8000, android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                                                 android.media.AudioFormat.ENCODING_PCM_16BIT);
                _track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                        android.media.AudioFormat.ENCODING_PCM_16BIT, nTotalBufSize, AudioTrack.MODE_STREAM);

                if(_track.getState() == AudioTrack.STATE_UNINITIALIZED) {
                    SipLogger.error("*** Error: AudioTrack is not initialized!");
                    return;
                }

                ILBCDecoder   ilbc = new ILBCDecoder();
                byte[]        data = new byte[bufferLength];		// Decoded data
                // Sized to the decoder's largest packet, so one read never exceeds one
                // maximum-size packet.
                byte[]          in = new byte[ilbc.getMAXPacketSize()];

                _track.play();

                while(_active)
                {
                    /* Read iLBC data from the RTP stream. */
                    try
                    {
                        numBytesRead = _rtpStream.read(in,0,in.length);
                        if (numBytesRead==-1) break;
                    }
                    catch (IOException e)
                    {
                        SipLogger.error("playILBC", e);
                        break;
                    }

                    // Decode speech byte sequence to pcm format
                    try {
                        // numBytesRead is reused for the decoded length. If process() throws, the
                        // exception is logged and the value keeps the length from the read.
                        numBytesRead = ilbc.process(in, numBytesRead, data, data.length);
                    } catch (Exception e) {
                        SipLogger.error("playILBC", e);
                    }

                    try {
                        // Zero bytes are silent 16-bit PCM samples, so muting simply clears the
                        // decoded bytes.
                        if (silence) {
                            for(int i=0;i < numBytesRead;i++) {
                                data[i] = 0;
                             }
                        }

                        int offset = 0;
                        int outBufLen = numBytesRead;

                        while (outBufLen > 0)
                        {
                            int byteWritten = _track.write(data, offset, outBufLen);
                            offset += byteWritten;
                            outBufLen -= byteWritten;
                        }
                    } catch (Exception e) {
                        // Unlike the other loops, a write error ends playback at once.
                        SipLogger.error("playILBC", e);
                        break;
                    }
                }
            } catch (Exception e) {
                SipLogger.error("playILBC", e);
            } finally {
                // Also runs after the early return above; an uninitialized track is only released.
                if (_track.getState() == AudioTrack.STATE_INITIALIZED)
                    _track.stop();
                _track.release();
            }
        }
    }
