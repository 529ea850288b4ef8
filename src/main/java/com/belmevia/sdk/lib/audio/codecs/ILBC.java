/*
 * Wraps the shared CodecILBC instance as a 20 ms codec, with 160 PCM samples per 38-byte packet.
 */
package com.belmevia.sdk.lib.audio.codecs;

import com.belmevia.codecs.CodecILBC;

public class ILBC extends BaseCodec20{
	
	public ILBC(){
		super();
	}
	
	@Override
	public void configure(Object... config) {
				
	}

	@Override
	public int decode(byte[] input, int inlen, short[] output) {
		// inlen is not used, and the result is always output.length rather than a count from the
		// decoder.
		CodecILBC.instance().decode(input, output);
		return output.length;
	}

	@Override
	public int encode(short[] input, byte[] output) {
		CodecILBC.instance().encode(input, output);
		return output.length;
	}

	@Override
	public int getEncodedPacketSize(Object... config) {
		return 38;
	}

	@Override
	public int getPCMPacketSize() {
		return 160;
	}

}
