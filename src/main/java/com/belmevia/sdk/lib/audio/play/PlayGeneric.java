/*
 * Plays an RTP session's audio through the BasePlay output, decoding each packet with the codec
 * built for the session's CodecType. Two loops share getEncodedData and checkSilence.
 * synchronizedPlay hands frames to the sync audio control, while play starts the track itself,
 * writes with writeToTrack and stops the track in finally. Both loops run while isActive holds,
 * stop when the stream reports closed, and read again after a timeout. Both skip a silent frame
 * when the output has less free room than the frame needs.
 */
package com.belmevia.sdk.lib.audio.play;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPPacket;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStreamV2;
import com.telnevex.util.ByteArrayDepot;
import com.telnevex.util.RtpPacketDepot;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.util.debug.FileDump;
import com.belmevia.sdk.lib.util.storage.ShortArrayDepot;
import com.belmevia.sdk.pub.util.Out;

public class PlayGeneric extends BasePlay{
	// - Public Methods --------------------------------------------------------
	public PlayGeneric(RTPSession session, CodecType codecType, Object...codecArgs){
		// Passes the session and 1 to BasePlay, then installs the codec built from codecArgs.
		super(session, 1);
		setCodec(codecType.createCodecForSession(codecArgs));
	}
		
	// - Overridden Methods ----------------------------------------------------
	
	@Override
	public void synchronizedPlay(){
		try{
			SipLogger.debug("Play (sync) using: " + getCodec().getClass().getSimpleName());
			Ln.d("AudioPlay", "Play (sync) using: " + getCodec().getClass().getSimpleName());
			byte[] encodedData;
			int decodesSize;
			Out<Boolean> isStreamClosed = new Out<Boolean>();
			Out<Integer> dataLength = new Out<Integer>();
			int numBytesRead = 0;
			boolean isSilent;
			
			// Raises the calling thread to Android's urgent-audio priority, so this must run on
			// the thread that does the playing.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);	
		
			while(isActive()){
				encodedData = getEncodedData(dataLength, isStreamClosed);
				if(isStreamClosed.value){
					Ln.d("AudioPlay", "PlayStream is closed.");
					break;
				}
				
				if(encodedData != null){
					numBytesRead = dataLength.value;
					// A depot array is taken for each packet here, whereas play allocates one
					// buffer up front and reuses it.
					short[] decodedPacket = ShortArrayDepot.instance().getArray(getCodec().getPCMPacketSize());
					decodesSize = getCodec().decode(encodedData, numBytesRead, decodedPacket);
					// Frames are dropped only under pressure. If 100 shorts are free and the frame
					// decoded to 160, the frame is tested and skipped when every sample lies
					// within ±35, and a louder frame is written anyway.
					if(getAvailableBuffer() < decodesSize){
						isSilent = checkSilence(decodedPacket, decodesSize, 35);
						if(isSilent){
							Ln.d("AudioPlay", "Dropping Silence Packet!");
							// continue skips both the write and the deposit of encodedData.
							continue;
						}
					}					
					getSyncAudioControl().writeToPlay(decodedPacket, decodedPacket.length);
					ByteArrayDepot.instance().deposit(encodedData);
				}
				//else... no need to do something, as we are putting no data into the audio buffer
			}	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			SipLogger.debug("Playing stopped.");
			Ln.d("AudioPlay", "Playing stopped.");
		}
		
	}
	
	@Override
	public void play() {
		try{
			SipLogger.debug("Play using: " + getCodec().getClass().getSimpleName());
		
			byte[] encodedData;
			short[] decodedPacket = new short[getCodec().getPCMPacketSize()];
			short[] silencePacket = new short[getCodec().getPCMPacketSize()];
			int decodesSize;
			Out<Boolean> isStreamClosed = new Out<Boolean>();
			Out<Integer> dataLength = new Out<Integer>();
			int numBytesRead = 0;
			boolean isSilent;
			
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);	
			
			// Starts the track before the first write, and the finally block stops it however the
			// loop ends.
			start();
			
			while(isActive()){
				encodedData = getEncodedData(dataLength, isStreamClosed);
				if(isStreamClosed.value){
					break;
				}
				if(encodedData != null){
					numBytesRead = dataLength.value;
					decodesSize = getCodec().decode(encodedData, numBytesRead, decodedPacket);
					// An empty buffer is only logged, and the frame is still written below.
					if(getBufferLevel() == 0){
						Ln.d("AudioPlay", "AudioTrack buffer is empty!");
						Ln.d("AudioPlay", "***");
					}
					
					if(getAvailableBuffer() < decodesSize){
						isSilent = checkSilence(decodedPacket, decodesSize, 35);
						if(isSilent){
							Ln.d("AudioPlay", "Dropping Silence Packet!");
							continue;
						}
					}						
					// The full buffer length is written, not decodesSize.
					writeToTrack(decodedPacket, decodedPacket.length);
					ByteArrayDepot.instance().deposit(encodedData);
				}
				//else... no need to do something, as we are putting no data into the audio buffer
			}		
		} catch (Exception ex){
			ex.printStackTrace();
		}
		finally{
			stop();
			Ln.d("AudioPlay", "Playing stopped");
			SipLogger.debug("Playing stopped.");
		}
	}
	
	/**
	 * Returns a cloned payload of the next RTP packet and sets length to its valid byte count.
	 * Otherwise it returns null, with isStreamClosed true when the stream has closed and false
	 * when the read timed out. Null out-parameters are skipped.
	 */
	public byte[] getEncodedData(Out<Integer> length, Out<Boolean> isStreamClosed) {
		byte[] encodedData = null;
		RTPPacket dtgPacket =null;
		try {
			long startTime = System.currentTimeMillis();
			dtgPacket = getRtpStream().read();
			long delay = System.currentTimeMillis() - startTime;
			// Reads that block longer than 80 ms are logged along with the stream's available()
			// count.
			if (delay > 80) {
				Ln.d("AudioPlay", "Late packet: " + delay + ", available: " + getRtpStream().available());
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
			Ln.d("AudioPlay", "Timeout receiving data!");
		} else {
			if(length!=null)
				length.value = dtgPacket.getDataLength();
			// Cloning before the deposit keeps the returned bytes apart from the pooled packet.
			encodedData = dtgPacket.getData().clone();
			RtpPacketDepot.instance().deposit(dtgPacket);
		}
		return encodedData;
	}
	

	
	@Override
	protected void onBufferEmpty(){
		Ln.d("AudioPlay", "Play buffer underrun!");
	}
	
	/**
	 * Returns true when each of the first bufferSize samples has magnitude at most delta. With
	 * delta 35, {10, -20, 36} returns false at the third sample, {35, -35} returns true, and a
	 * bufferSize of 0 returns true. bufferSize must not exceed the array length.
	 */
	public static boolean checkSilence(short[] audioBuffer, int bufferSize, int delta){
		for(int i = 0; i < bufferSize; i++){			
			short cur = audioBuffer[i];
			if(Math.abs(cur) > delta)
				return false;
		}
		return true;
	}
	
	
	// - Member Variables -------------------------------------------------------
	private FileDump _fileDump;
	private final Object _lock = new Object();

}
