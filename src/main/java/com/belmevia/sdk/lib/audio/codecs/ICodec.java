package com.belmevia.sdk.lib.audio.codecs;

public interface ICodec {
	public void configure(Object... config);
	/**
	 * Implementations may ignore inlen and size the result by the arrays instead.
	 */
	public int decode(byte[] input, int inlen, short[] output);
	public int encode(short[] input, byte[]output);	
	/**
	 * @return length of the encoded packet in bytes
	 * */
	public int getEncodedPacketSize(Object... config);
	/**
	 * @return length of the PCM packet in samples
	 * */
	public int getPCMPacketSize();
	/**
	 * @return length of the PCM frame in ms (e.g. 20ms)
	 */
	public int getFrameLengthInMs();
}
