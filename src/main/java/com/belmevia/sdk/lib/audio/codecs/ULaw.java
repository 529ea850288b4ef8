/*
 * Adapts G711 u-law conversion to ICodec for 20 ms frames, turning 160 samples into 160 bytes.
 */
package com.belmevia.sdk.lib.audio.codecs;

public class ULaw extends BaseCodec20 {
	public ULaw(){
		super();
	}
	
	@Override
	public void configure(Object... config) {

	}
	
	@Override
	public int decode(byte[] input, int inlen, short[] output) {
		// The whole input array is converted and inlen is ignored, so output length must match the
		// converted count exactly or IllegalArgumentException is thrown.
		short[] decoded = G711.ulaw2linear(input);
		if (decoded.length != output.length){
			throw new IllegalArgumentException();
		}
		System.arraycopy(decoded, 0, output, 0, decoded.length);
		return output.length;
	}

	@Override
	public int encode(short[] input, byte[] output) {
		byte[] tmp = G711.linear2ulaw(input, input.length);
		if (tmp.length != output.length){
			throw new IllegalArgumentException();
		} 
		System.arraycopy(tmp, 0, output, 0, tmp.length);
		return output.length;
	}
	
	@Override
	public int getEncodedPacketSize(Object...config) {
		return 160;
	}

	@Override
	public int getPCMPacketSize() {
		return 160;
	}

}
