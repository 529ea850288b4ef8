/*
 * Wraps the shared CodecGSM instance as a 20 ms codec with 160-sample frames and 33-byte packets.
 */
package com.belmevia.sdk.lib.audio.codecs;

import com.belmevia.codecs.CodecGSM;

public class GSM extends BaseCodec20{

	public GSM(){
		super();
	}
	
	@Override
	public int decode(byte[] input, int inlen, short[] output) {
		// Passes on the count that the native decoder returns; inlen is not used.
		return CodecGSM.instance().decode(input, output);
	}

	@Override
	public int encode(short[] input, byte[] output) {
		return CodecGSM.instance().encode(input, output);
	}

	@Override
	public int getEncodedPacketSize(Object... config) {
		return 33;
	}

	@Override
	public int getPCMPacketSize() {
		return 160;
	}

	@Override
	public void configure(Object... config) {
				
	}

}
