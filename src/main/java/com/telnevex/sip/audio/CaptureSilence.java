/*
 * Streams silence over an RTP session as encoded audio packets until it runs out of input or is
 * stopped. The constructor binds the session and queues one SilenceAudioInputStream. run then
 * pulls queued streams through nextStream, picks an encoder from the session's payload type and
 * sends each encoded packet, pausing after every fifth packet to keep close to real time.
 * stopProcessing, called from another thread, clears the active flag that the send loop checks
 * before each packet.
 */
package com.telnevex.sip.audio;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.encoder.ALAWEncoder;
import com.telnevex.sip.audio.encoder.AudioEncoder;
import com.telnevex.sip.audio.encoder.GSMEncoder;
import com.telnevex.sip.audio.encoder.SPEEXEncoder;
import com.telnevex.sip.audio.encoder.ULAWEncoder;
import com.telnevex.sip.audio.streams.SilenceAudioInputStream;

import java.io.IOException;
import java.util.LinkedList;

import javaport.sound.sampled.AudioFormat;
import javaport.sound.sampled.AudioInputStream;

public class CaptureSilence extends Capture
{
	/**
	 * The stream currently being encoded; nextStream closes it before handing out the next one or
	 * reporting the end.
	 */
	protected AudioInputStream					lowRateStream	= null;
	/**
	 * Streams still to be played, taken from the front; an empty list makes nextStream return
	 * null, which ends run.
	 */
	protected LinkedList<AudioInputStream>		inputStreams	= new LinkedList<AudioInputStream>();
	protected boolean							active			= true;

    public CaptureSilence(RTPSession s)
    {
    	setRtpSession(s);

		initAudioStreams();
    }

	protected void initAudioStreams()
	{
		AudioInputStream audioStream;
		
		audioStream = new SilenceAudioInputStream();
		inputStreams.addLast(audioStream);
	}

	public void stopProcessing()
	{
		SipLogger.debug("Capture: StopProcessing()");

		// Clearing active stops the send loop in run before its next packet; the outer loop then
		// only drains the remaining streams without sending anything.
		active = false;
		notifyGroup();

		synchronized(this)
		{
			notify();
		}
	}

	protected AudioInputStream nextStream()
	{
		AudioInputStream infs = null;
		
		if (!inputStreams.isEmpty())
		{
			// Close previous stream
			if (lowRateStream != null)
			{
				try {lowRateStream.close();}
				catch (IOException e) {}
			}
			
			lowRateStream = inputStreams.removeFirst();
			infs = lowRateStream;
		}
		else
		{
			// Close last stream
			if (lowRateStream != null)
			{
				try {lowRateStream.close();}
				catch (IOException e) {}
			}
			
			infs = null;
		}
		
		return infs;
	}


    public void run()
    {
		SipLogger.debug("Capture: CaptureSilence!");
    	
		AudioInputStream 	sourceStream 	= null;
		AudioEncoder		encoder			= null;
		
		if (rtpSession == null)
		{
			SipLogger.error("CaptureSilence: No RTPSession defined!");
			return;
		}
	
		try
		{
			while(true)
			{
				sourceStream = nextStream();
				if (sourceStream == null) break;
				
				AudioFormat af = sourceStream.getFormat(); 
				int pcmPacketSize = AudioUtil.getPCMBufferSize(af);	
				// Example: a buffer of 160 frames at 8000 frames per second gives 20 ms per packet
				// and a delay of 18 ms, so five packets are given 90 ms.
				int frames = pcmPacketSize / af.getFrameSize();
				float msPerPacket = (frames/af.getFrameRate())*1000;
				long delay = ((long)msPerPacket)-2;
				
				SipLogger.debug("MS per Packet : " + msPerPacket + " / " + delay);
				long timer	= System.currentTimeMillis();
				
				int packetCount = 0;
				
				// Select the encoder by RTP payload type
				switch (rtpSession.getPayloadType())
				{
					case 0:
						encoder = new ULAWEncoder(); 
						encoder.setSourceStream(sourceStream); 					
						break;
					case 3:
						encoder = new GSMEncoder();
						encoder.setSourceStream(sourceStream);
						break;
					case 8:
						encoder = new ALAWEncoder(); 
						encoder.setSourceStream(sourceStream); 					
						break;
					case 97:
						encoder = new SPEEXEncoder(rtpSession); 
						encoder.setSourceStream(sourceStream); 					
						break;
					// An unsupported payload type ends run without sending anything; the finally
					// block still closes the stream.
					default:
						return;
				}
				
				while (active)
				{
		        	byte[] packetBuffer = encoder.getEncodedPacket();
			
					if (packetBuffer == null)
					{
						// Stream ist fertig
						SipLogger.debug("End of Stream reached!");
						break;
					}
			        
					rtpSession.sendRTPPacket(packetBuffer);
			
					packetCount++;
					
					// Every fifth packet, sleeps for whatever is left of five delays since the
					// timer was last reset, then restarts the timer; if sending took longer, there
					// is no sleep and the lag is not made up.
					if (packetCount % 5 == 0)
					{
						long restDelay = System.currentTimeMillis()-timer;
						restDelay = (5*delay)-restDelay;
						
						// Wait a small amount of time
						if (restDelay > 0)
						{
							Thread.sleep(restDelay);
						}
						
						// Reset Timer
						timer	= System.currentTimeMillis();				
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
			SipLogger.debug("Capture: Closing sourceStream...");
			if (sourceStream != null)
			{
				try { sourceStream.close(); }
				catch (IOException e) { e.printStackTrace();}
			}
			SipLogger.debug("Capture: ...done!");
	
		}
    }
    
    
}
