/*
 * Plays a scripted test call over an RTP session, encoded as Speex (payload type 97) or iLBC (98).
 * run picks the codec, and each capture method resamples a start message to 8 kHz PCM, then
 * switches to a user recording supplied through setPlaybackFile, then to an end message, sending
 * encoded packets as it reads. Sending holds until startMessage sets canStart, and the recording
 * phase holds until setPlaybackFile runs, each through waitGroup with 60000 ms; both setters call
 * notifyGroup. On any exit the method waits out endTimer, closes the file stream and terminates
 * the RTP session.
 */
package com.telnevex.sip.audio;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javaport.sound.sampled.AudioFormat;
import javaport.sound.sampled.AudioInputStream;
import javaport.sound.sampled.AudioSystem;

import net.java.sip.communicator.impl.media.codec.ilbc.ILBCEncoder;

import org.tritonus.sampled.convert.gsm.SampleRateConversionProvider;
import org.xiph.speex.SpeexEncoder;



public class CaptureTestCall extends Capture {

	/**
	 * Stream of whichever message file is being played; closed in the finally block of each
	 * capture method.
	 */
	protected AudioInputStream				fileStream 		= null;
	/**
	 * Recording set by setPlaybackFile; stays null if it was never set or could not be opened,
	 * which ends playback after the start message.
	 */
	protected AudioInputStream				userMessage		= null;
	protected boolean						active			= true;

	protected InputStream					startMessage	= null;
	protected InputStream					endMessage		= null;
	
	protected File							playbackFile	= null;	
	protected String 						monitor 		= "monitor";
	/**
	 * Set only by startMessage; the capture loops send nothing until it is true.
	 */
	protected boolean						canStart		= false;

    public CaptureTestCall(RTPSession s, InputStream startMessage, InputStream endMessage)
    {
    	rtpSession = s;
    	this.startMessage = startMessage;
    	this.endMessage = endMessage;
    }

	public void stopProcessing()
	{
		SipLogger.debug("Capture: StopProcessing()");

		active = false;
		notifyGroup();

		synchronized(this)
		{
			notify();
		}
	}


	/**
	 * Any payload type other than 97 or 98 only logs a message; nothing is sent and the RTP
	 * session is not terminated.
	 */
	public void run()
	{
		SipLogger.debug("CaptureFile()");
		
		// Payload type 97: Speex, 98: iLBC
		if (rtpSession.getPayloadType() == 97)
		{
			captureSpeex();
		}
		else if (rtpSession.getPayloadType() == 98)
		{
			captureiLBC();
		}
		else 
			SipLogger.debug("For speex/iLBC codec only!");
	}
	
	/**
	 * playback counts the phases: 0 is the start message, 1 the user recording and 2 the end
	 * message, and reaching end of stream in a phase moves to the next one.
	 */
	protected void captureSpeex()
	{
		
		SipLogger.debug("Capture: Capture Speex Codec!");
		long endTimer = 0;
		try
		{
				fileStream = AudioSystem.getAudioInputStream(startMessage);
		    	AudioFormat formatHigh = fileStream.getFormat();
		    	
				// PCM 8 kHz target format
				AudioFormat format = AudioUtil.getPCMFormat8000();

				// Sampling rate
				float sampleRate = format.getSampleRate();

				// Numbers of channels
				int stereo = format.getChannels();

				// Mode Quality
				int mode;
				// The target format is 8 kHz, so 8000 < 12000 selects mode 0; 16 kHz would give
				// mode 1, and 24 kHz or more mode 2.
				if (sampleRate < 12000) {mode = 0;}
				else if (sampleRate < 24000) {mode = 1;}
				else {mode = 2;}

				// [0 - 10]
				int quality = 8;

				SpeexEncoder speexEncoder = new SpeexEncoder();
				speexEncoder.init(mode, quality, (int)sampleRate, stereo);

				speexEncoder.getEncoder().setComplexity(7);
				// Voice activity detection and discontinuous transmission are off, so every PCM
				// chunk yields a packet, including silent ones.
				speexEncoder.getEncoder().setVad(false);
				speexEncoder.getEncoder().setDtx(false);
				
				int pcmPacketSize = AudioUtil.getPCMBufferSize(format);

				SipLogger.debug("Capture: Speex Framesize : " + pcmPacketSize + " / " + speexEncoder.getFrameSize());
				
				SampleRateConversionProvider srcp = new SampleRateConversionProvider();
				// Resamples the start message from its own format to the 8 kHz PCM format the
				// encoder was initialised for.
				AudioInputStream lowRateStream = srcp.getAudioInputStream(format, fileStream);

				byte[] data = new byte[pcmPacketSize];

				int numBytesRead;
				int playback = 0;
				
				long endMessageTimer = 0;
				
				int frames = pcmPacketSize / format.getFrameSize();
				float msPerPacket = (frames / format.getFrameRate()) * 1000;
				long delay = ((long) msPerPacket) - 2;

				SipLogger.debug("MS per Packet : " + msPerPacket + " / " + delay);
				long timer = System.currentTimeMillis();

				int fillBufferCount = 20;
				
				int packetCount = 0;
				
				long diff;

				while (active) 
				{					
					try
					{											
						numBytesRead = lowRateStream.read(data, 0, pcmPacketSize);
						// The first chunk is read before the wait. After waitGroup returns, the
						// end-message deadline is set 36662 ms ahead and the pacing timer
						// restarts; once canStart is true this block is skipped.
						if (!canStart)
						{
							SipLogger.debug("Capture: Wait for StartMessage!");
							waitGroup(60000L);
							
							endMessageTimer = System.currentTimeMillis()+36662;
							timer = System.currentTimeMillis();
						}
						
					}
					catch (Exception e)
					{
						SipLogger.error("Capture: read()", e);
						numBytesRead = -1;
					}
										
					// If waitGroup returned without startMessage having been called, the loop ends
					// and nothing is sent.
					if (!canStart)
					{
						SipLogger.debug("Capture: No start message, terminating!");
						break;
					}
					
					if (numBytesRead == -1)
					{
						SipLogger.debug("Capture: Stream END reched!");
						// End of the user recording: waits until the end-message deadline, then
						// wraps endMessage in the start message's original format, resamples it
						// and lets the finally block wait up to 20 s for it to finish.
						if (playback == 1)
						{
							playback++;
							
							// wait until playback stream is finished
							diff = endMessageTimer-System.currentTimeMillis();
							if (diff > 0)
							{
								SipLogger.debug("Wait to start EndMessage : "+ diff);
								waitGroup(diff);
							}								
							lowRateStream.close();
							fileStream = new AudioInputStream(endMessage, formatHigh,endMessage.available());
							lowRateStream = srcp.getAudioInputStream(format, fileStream);
							
							fillBufferCount += 20;
							
							endTimer = System.currentTimeMillis()+20000;
							timer  = System.currentTimeMillis();
						}
						else if (playback == 0)
						{
							// End of the start message: closes it and waits for setPlaybackFile if
							// no recording is set yet. The recording goes to the encoder as it is,
							// without resampling.
							lowRateStream.close();
							fileStream.close();
							fileStream = null;
							
							playback++;
							
							if (userMessage == null)
							{
								SipLogger.debug("Capture: Wait for playback!");
								waitGroup(60000L);
							}
							
							lowRateStream = userMessage;
							
							// A null recording ends the call at once with endTimer set to now, so
							// the finally block does not wait.
							if (lowRateStream == null)
							{
								SipLogger.debug("Capture: No playback!");
								endTimer = System.currentTimeMillis();
								break;								
							}
							
							SipLogger.debug("Capture: Starting playback : " + lowRateStream.available());														

							timer = System.currentTimeMillis();
						}
						else if (playback == 2)
						{
							break;
						}
					} 
					else 
					{
						try 
						{

							// A chunk the encoder rejects is dropped, and the pacing timer is not
							// advanced for it.
							speexEncoder.processData(data, 0, numBytesRead);
						} 
						catch (Exception e) 
						{
							SipLogger.debug("Capture: wrong data!");
							continue;
						}
						
						byte[] buf = new byte[speexEncoder.getProcessedDataByteSize()];
						
						speexEncoder.getProcessedData(buf, 0);
						rtpSession.sendRTPPacket(buf);

						packetCount++;
						// The timer advances 20 ms per packet, and the fixed 100 ms sleep happens
						// only once it runs ahead of the clock, so packets go out in bursts; after
						// a sleep, about five packets (100 / 20) are sent before the next one.
						timer+=20;
						if (timer > System.currentTimeMillis())
						{
							Thread.sleep(100);
						}
					}
						
				}
		}
		catch(Exception e)
		{
			SipLogger.error("CaptureTestCall", e);
		}
		finally
		{
			// wait for last packet to be played
			long diff = endTimer-System.currentTimeMillis();
			if (diff > 0)
			{
				SipLogger.debug("Capture: Wait to finish EndMessage : "+ diff);
				waitGroup(diff);
			}
	
			SipLogger.debug("Capture: Closing FileStream...");
			try { if (fileStream != null) fileStream.close(); } catch (IOException e) {}
			fileStream = null;
			SipLogger.debug("Capture: ...done!");
			
			// Runs on every exit from this method, including exceptions.
			rtpSession.terminateSession();
		}
	}
	
	/**
	 * Same three phases and timing as captureSpeex, with an iLBC encoder that turns each PCM chunk
	 * into one packet of getEncodedPacketSize bytes.
	 */
	protected void captureiLBC()
	{
		
		SipLogger.debug("Capture: Capture iLBC Codec!");
		long endTimer = 0;
		try
		{
				fileStream = AudioSystem.getAudioInputStream(startMessage);
		    	AudioFormat formatHigh = fileStream.getFormat();
		    	AudioFormat format = AudioUtil.getPCMFormat8000();
		    	
		    	// Sampling rate
				float sampleRate = format.getSampleRate();

				// Numbers of channels
				int stereo = format.getChannels();

				ILBCEncoder encoder = new ILBCEncoder();
				encoder.open();
				
				int pcmPacketSize = AudioUtil.getPCMBufferSize(format);

				SipLogger.debug("Capture: Speex Framesize : " + pcmPacketSize + " / " + encoder.getEncodedPacketSize());
				
				SampleRateConversionProvider srcp = new SampleRateConversionProvider();
				AudioInputStream lowRateStream = srcp.getAudioInputStream(format, fileStream);

				byte[] data = new byte[pcmPacketSize];

				int numBytesRead;
				int playback = 0;
				
				long endMessageTimer = 0;
				
				int frames = pcmPacketSize / format.getFrameSize();
				float msPerPacket = (frames / format.getFrameRate()) * 1000;
				long delay = ((long) msPerPacket) - 2;

				SipLogger.debug("MS per Packet : " + msPerPacket + " / " + delay);
				long timer = System.currentTimeMillis();

				int fillBufferCount = 20;
				
				int packetCount = 0;
				
				long diff;

				while (active) 
				{					
					try
					{											
						numBytesRead = lowRateStream.read(data, 0, pcmPacketSize);
						if (!canStart)
						{
							SipLogger.debug("Capture: Wait for StartMessage!");
							waitGroup(60000L);
							
							endMessageTimer = System.currentTimeMillis()+36662;
							timer = System.currentTimeMillis();
						}
						
					}
					catch (Exception e)
					{
						SipLogger.error("Capture: read()", e);
						numBytesRead = -1;
					}
										
					if (!canStart)
					{
						SipLogger.debug("Capture: No start message, terminating!");
						break;
					}
					
					if (numBytesRead == -1)
					{
						SipLogger.debug("Capture: Stream END reached!");
						if (playback == 1)
						{
							playback++;
							
							// wait until playback stream is finished
							diff = endMessageTimer-System.currentTimeMillis();
							if (diff > 0)
							{
								SipLogger.debug("Wait to start EndMessage : "+ diff);
								waitGroup(diff);
							}								
							lowRateStream.close();
							fileStream = new AudioInputStream(endMessage, formatHigh,endMessage.available());
							lowRateStream = srcp.getAudioInputStream(format, fileStream);
							
							fillBufferCount += 20;
							
							endTimer = System.currentTimeMillis()+20000;
							timer  = System.currentTimeMillis();
						}
						else if (playback == 0)
						{
							lowRateStream.close();
							fileStream.close();
							fileStream = null;
							
							playback++;
							
							if (userMessage == null)
							{
								SipLogger.debug("Capture: Wait for playback!");
								waitGroup(60000L);
							}
							
							lowRateStream = userMessage;
							
							if (lowRateStream == null)
							{
								SipLogger.debug("Capture: No playback!");
								endTimer = System.currentTimeMillis();
								break;								
							}
							
							SipLogger.debug("Capture: Starting playback : " + lowRateStream.available());														

							timer = System.currentTimeMillis();
						}
						else if (playback == 2)
						{
							break;
						}
					} 
					else 
					{
						// If process throws, the packet is not sent and the timer is not advanced;
						// the sleep here is 80 ms instead of 100 ms, so bursts are about four
						// packets.
						byte[] buf = new byte[encoder.getEncodedPacketSize()];
						try 
						{
							encoder.process(data,numBytesRead,buf,buf.length);
							rtpSession.sendRTPPacket(buf);
						} 
						catch (Exception e) 
						{
							SipLogger.error("Capture iLBC : wrong data");
							continue;
						}
						
						packetCount++;
						timer+=20;
						if (timer > System.currentTimeMillis())
						{
							Thread.sleep(80);
						}
					}
						
				}
		}
		catch(Exception e)
		{
			SipLogger.error("CaptureTestCall", e);
		}
		finally
		{
			// wait for last packet to be played
			long diff = endTimer-System.currentTimeMillis();
			if (diff > 0)
			{
				SipLogger.debug("Capture: Wait to finish EndMessage : "+ diff);
				waitGroup(diff);
			}
	
			SipLogger.debug("Capture: Closing FileStream...");
			try { if (fileStream != null) fileStream.close(); } catch (Exception e) {}
			fileStream = null;
			SipLogger.debug("Capture: ...done!");
			
			rtpSession.terminateSession();
		}
	}	

	public static void main(String[] args) 
	{
	}

	/**
	 * Opens the file as an AudioInputStream in the given format, with the file's byte length as
	 * its length; on failure userMessage keeps its previous value, and notifyGroup is called in
	 * either case.
	 */
	public void setPlaybackFile(File playbackFile,AudioFormat format)
	{
		SipLogger.debug("Capture: setPlaybackFile");
		this.playbackFile = playbackFile;
		try
		{
			userMessage 	= new AudioInputStream(new FileInputStream(playbackFile), format,playbackFile.length());
		}
		catch(Exception e)
		{
			SipLogger.error("Capture: setFileStream", e);
		}
		notifyGroup();
	}
	
	/**
	 * May be called before or during the capture loop's wait, since the loop checks canStart on
	 * every pass and waits only while it is false.
	 */
	public void startMessage()
	{
		SipLogger.debug("Capture: startMessage");
		canStart = true;
		notifyGroup();
	}
}
