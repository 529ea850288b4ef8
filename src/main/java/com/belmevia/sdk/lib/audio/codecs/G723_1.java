/*
 * Wraps the shared CodecG723_1 instance as a 30 ms codec that turns 240 PCM samples into 24
 * encoded bytes.
 */
package com.belmevia.sdk.lib.audio.codecs;

import com.belmevia.codecs.CodecG723_1;

public class G723_1 extends BaseCodec30{
	
	
	
	public G723_1(){
		super();
	}
	
	@Override
	public void configure(Object... config) {		
		
	}

	@Override
	public int decode(byte[] input, int inlen, short[] output) {
		// inlen is not passed on, and the count returned is output.length whatever the decoder
		// wrote.
		CodecG723_1.instance().decode(output, input, (short)0);
		return output.length;
	}

	@Override
	public int encode(short[] input, byte[] output) {
		CodecG723_1.instance().encode(input, output);
		return output.length;
	}
	
	@Override
	public int getEncodedPacketSize(Object...config) {
		return 24;
	}

	@Override
	public int getPCMPacketSize() {
		return 240;
	}

}
