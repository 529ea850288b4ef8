/*
 * Plays an RTP session's audio through the native layer by reading packets from an RtpStream
 * opened on the session, decoding each with a codec chosen by CodecType, and writing the PCM frame
 * through AudioJNI. run loops until stopProcessing clears _isActive or getEncodedData reports the
 * stream closed. getEncodedData turns each read outcome into a copied payload plus two
 * out-parameters. Whichever way the loop ends, the finally block turns the speakerphone off,
 * closes the stream and nulls the field.
 */
package com.belmevia.sdk.lib.audio.play;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPPacket;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStreamV2;
import com.telnevex.sip.audio.Play;
import com.telnevex.util.ByteArrayDepot;
import com.telnevex.util.RtpPacketDepot;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.audio.codecs.ICodec;
import com.belmevia.sdk.lib.c2callclient.rtp.RtpStream;
import com.belmevia.sdk.lib.util.extra.AudioExtra;
import com.belmevia.sdk.lib.util.storage.ShortArrayDepot;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.util.Out;

public class NativePlay extends Play{
	// - Public Methods --------------------------------------------------------
	public NativePlay(RTPSession session, CodecType codecType, Object...codecArgs){
		setRtpSession(session);
		
		_rtpStream = new RtpStream(session);		
		
		
		_codec = codecType.createCodecForSession(codecArgs);
		
	}
	// - Overridden Methods ----------------------------------------------------
	@Override
	public void run() {
		SipLogger.debug("Play (native) using: " + _codec.getClass().getSimpleName());
		try {		
			_isActive = true;
			
			setDefaultVolume();
			
			Out<Boolean> isStreamClosed = new Out<Boolean>();
			Out<Integer> dataLength = new Out<Integer>();
			int packetCount=0;
			// One depot buffer sized to the codec's PCM frame is reused for every packet, so each
			// decode overwrites the frame that was just written.
			short[] decodedPacket = ShortArrayDepot.instance().getArray(_codec.getPCMPacketSize());		
			int bytesRead;
			byte[] encodedData;
			
			AudioExtra.setSpeakerPhoneOn(C2CallSdk.instance().getContext(), false);
			
			while(_isActive){
				
				encodedData = getEncodedData(dataLength, isStreamClosed);
				// A closed stream ends the loop, while a null payload with the flag false is a
				// read timeout and the loop simply reads again.
				if(isStreamClosed.value){
					log("PlayStream is closed.");
					break;
				}
				
				if (encodedData != null){
					bytesRead = dataLength.value;
					_codec.decode(encodedData, bytesRead, decodedPacket);
					// The whole buffer is written whatever decode returns.
					AudioJNI.instance().writeShorts(decodedPacket, decodedPacket.length);
					ByteArrayDepot.instance().deposit(encodedData);
					packetCount++;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			SipLogger.debug("Playing stopped.");
			log("Playing stopped.");
			AudioExtra.setSpeakerPhoneOn(C2CallSdk.instance().getContext(), false);	
			// Closing here releases the stream however run exits, including after a Throwable from
			// the codec or JNI.
			try{
				_rtpStream.close();
				_rtpStream = null;
			}
			catch(Exception ex){ex.printStackTrace();}
		}
	}	
	
	@Override
	public void stopProcessing(){
		log("stopProcessing()");
		
		// Only clears the flag, and run checks it at the top of its next iteration, so a read
		// already blocked in getEncodedData finishes or times out first.
		_isActive = false;
	}	
	
	/**
	 * Returns a copy of the next packet's payload, or null on timeout or a closed stream. length
	 * receives the valid byte count, which the array length need not match, and isStreamClosed
	 * separates the two null cases. Either out-parameter may be null.
	 */
	public byte[] getEncodedData(Out<Integer> length, Out<Boolean> isStreamClosed) {		
		byte[] encodedData = null;		
		RTPPacket dtgPacket =null;
		try {
			long startTime = System.currentTimeMillis();
			dtgPacket = _rtpStream.read();
			long delay = System.currentTimeMillis() - startTime;
			// A read that blocked longer than 80 ms, for example 120 ms, is logged along with the
			// stream's available() count.
			if (delay > 80) {
				log("Late packet: " + delay + ", available: " + _rtpStream.available());
			}
			if(isStreamClosed != null)
				isStreamClosed.value = false;	
		} catch (RTPStreamV2.StreamClosedException e) {
			SipLogger.debug("Stream has been closed!");
			if(isStreamClosed != null)
				isStreamClosed.value = true;
			RtpPacketDepot.instance().deposit(dtgPacket);
			return encodedData;
		}		
		if (dtgPacket == null) {
			log("Timeout receiving data!");
		} else {
			if(length!=null)
				length.value = dtgPacket.getDataLength();
			// The payload is cloned before the packet goes back to RtpPacketDepot, so the returned
			// bytes do not depend on the deposited packet.
			encodedData = dtgPacket.getData().clone();
			RtpPacketDepot.instance().deposit(dtgPacket);
		}
		return encodedData;	
	}
	
	// - Private Methods -------------------------------------------------------
	private void setDefaultVolume(){
	}
	
	private void log(String text){
		Ln.d("AudioPlay", text);
	}
	
	// - Member Variables ------------------------------------------------------
	private boolean _isActive = false;	
	private RtpStream _rtpStream;
	private ICodec _codec;
}
