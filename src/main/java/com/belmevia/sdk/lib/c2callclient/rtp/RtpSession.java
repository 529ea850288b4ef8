/*
 * Opens an RTP session on the given local address and port, but refuses to create a video handler
 * and throws IllegalStateException instead.
 */
package com.belmevia.sdk.lib.c2callclient.rtp;

import com.telnevex.rtpv2.RTPSession;
import com.belmevia.lib.video.VideoHandler;

import java.io.IOException;

public class RtpSession extends RTPSession {

	public RtpSession(String localAddress, int localPort) throws IOException {
		super(localAddress, localPort);
	}

	@Override
	protected VideoHandler createVideoHandler(){
		throw new IllegalStateException("This class should not be used anymore!");
	}
}
