/*
 * Plain-Java capture: it reads 16-bit PCM packets sized by the session codec, encodes each one and
 * sends it over the RTP session. capture() reads directly from the AudioRecord.
 * synchronizedCapture() pulls captured, echo-cancelled and playback data from the sync audio
 * control instead.
 */
package com.belmevia.sdk.lib.audio.capture;

import android.os.Process;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.belmevia.enhance.EchoCancellation;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.util.debug.FileDump;
import com.belmevia.sdk.lib.util.storage.ShortRingBuffer;
import com.belmevia.sdk.pub.util.Out;

public class CaptureGeneric extends BaseCapture
{
	private FileDump _fileDump;
	private final ShortRingBuffer _interProcessCaptureBuffer = new ShortRingBuffer();
	private final ShortRingBuffer _interProcessPlayBuffer = new ShortRingBuffer();

	public CaptureGeneric(RTPSession rtpSession, CodecType codec, Object... codecArgs)
	{
		// Uses the default microphone at 8000 Hz mono with a buffer factor of 1.
		super(rtpSession, 1);

		// Fails fast when the AudioRecord could not be built or initialized.
		if (!isInitialized()) {
			throw new IllegalStateException("AudioRecord could not be initialized!");
		}
		
		setCodec(codec.createCodecForSession(codecArgs));
	}


	@Override
	public synchronized void synchronizedCapture()
	{
		try {
			SipLogger.debug("Capture using: " + getCodec().getClass().getSimpleName());
			short[] captureData = new short[getCodec().getPCMPacketSize()];
			short[] playData = new short[getCodec().getPCMPacketSize()];
			short[] echoCancelledData = new short[getCodec().getPCMPacketSize()];

			byte[] encoded = new byte[getCodec().getEncodedPacketSize()];

			SipLogger.debug("Capture: Starting Audio Capture!");

			SipLogger.debug("Capture: Packet size (shorts): " + captureData.length);
			log("start()");
			start();

			Out<Boolean> out = new Out<Boolean>();
			_interProcessCaptureBuffer.clear();
			_interProcessPlayBuffer.clear();
			
			// Echo cancellation is set up for the codec's packet length before the first read.
			EchoCancellation.instance().init(getCodec().getPCMPacketSize(), 800);
			
			while (isActive()) {

				// A negative result ends the loop. out reports whether echoCancelledData holds
				// usable cancelled audio.
				int read = getSyncAudioControl().readFromCapture(captureData,
						echoCancelledData, playData, out);
				if (read < 0) {
					Ln.d("audio", "Capture - EOF");
					SipLogger.debug("Capture - EOF");
					break;
				}
				
				// Nothing is sent while silence is on. Otherwise the echo-cancelled buffer is
				// encoded only when out is true, and the raw capture in every other case.
				if (!isSilence()) {
						read = getCodec().encode(
								out.value != null && out.value ? echoCancelledData
										: captureData, encoded);
						getRtpSession().sendRTPPacket(encoded,
								read);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			log("stop()");
		}
	}

	@Override
	public synchronized void capture() {
		try {
			SipLogger.debug("Capture using: " + getCodec().getClass().getSimpleName());
			short[] data = new short[getCodec().getPCMPacketSize()];
			// Java zero-fills new arrays, so this buffer is a packet of digital silence.
			short[] silence = new short[getCodec().getPCMPacketSize()];
			byte[] encoded = new byte[getCodec().getEncodedPacketSize()];
			SipLogger.debug("Capture: Starting Audio Capture!");

			SipLogger.debug("Capture: Packet size (shorts): " + data.length);
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

			log("start()");
			start();
			while (isActive()) {

				// Blocks until a full codec packet is read. A negative value is an AudioRecord
				// error code and ends the loop.
				int read = getRecord().read(data, 0, data.length);
				if (read < 0) {
					SipLogger.debug("Capture - EOF");
					break;
				}
				if (!isSilence()) {
					// Under global silence the zero packet is encoded instead, so RTP packets keep
					// flowing. encode() returns the byte count to send.
					read = getCodec().encode(
							isGlobalSilence() ? silence : data, encoded);
					getRtpSession().sendRTPPacket(encoded,
							read);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			log(e.getMessage());
		} finally {
			log("stop()");
			stop();
		}
		
	}

	private static void log(String msg) {
		Ln.d("AudioCapture", msg);
	}
}
