/*
 * Adapts G711 A-law conversion to ICodec for 20 ms frames, where each 160-sample PCM frame becomes
 * 160 encoded bytes, one byte per sample.
 */
package com.belmevia.sdk.lib.audio.codecs;

public class ALaw extends BaseCodec20 {

	public ALaw() {
		super();
	}
	
	@Override
	public void configure(Object... config) {

	}

	@Override
	public int decode(byte[] input, int inlen, short[] output) {
		// The whole input array is converted and inlen is not used, so output must hold exactly as
		// many samples as input has bytes or IllegalArgumentException is thrown.
		short[] decoded = G711.alaw2linear(input);
		if (decoded.length != output.length){
			throw new IllegalArgumentException();
		}
		System.arraycopy(decoded, 0, output, 0, decoded.length);
		return output.length;
	}

	@Override
	public int encode(short[] input, byte[] output) {
		byte[] tmp = G711.linear2alaw(input, input.length);
		if (tmp.length != output.length){
			throw new IllegalArgumentException("Length must be: " + tmp.length);
		} 
		System.arraycopy(tmp, 0, output, 0, tmp.length);
		return output.length;
	}

	@Override
	public int getEncodedPacketSize(Object... config) {
		return 160;
	}
	
	

	@Override
	public int getPCMPacketSize() {
		return 160;
	}

}
