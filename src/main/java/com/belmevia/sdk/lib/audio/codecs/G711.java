package com.belmevia.sdk.lib.audio.codecs;

/**
 * ITU-T G.711 A-law and u-law companding of 16-bit linear PCM, one byte per sample.
 */
public class G711 {

	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	public static short[] alaw2linear(byte[] input) {
		short[] out = new short[input.length];
		for (int i = 0; i < input.length; i++) {
			out[i] = alaw2linear(input[i]);
		}
		return out;
	}

	public static byte[] linear2alaw(short[] input, int len) {
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = linear2alaw(input[i]);
		}
		return out;
	}

	public static short[] ulaw2linear(byte[] input) {
		short[] out = new short[input.length];
		for (int i = 0; i < input.length; i++) {
			out[i] = ulaw2linear(input[i]);
		}
		return out;
	}

	public static byte[] linear2ulaw(short[] input, int len) {
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = linear2ulaw(input[i]);
		}
		return out;
	}

	/** The first len u-law bytes as 16-bit little-endian PCM bytes (two per sample). */
	public static byte[] ulaw2linearByteArray(byte[] input, int len) {
		byte[] out = new byte[len * 2];
		for (int i = 0; i < len; i++) {
			short s = ulaw2linear(input[i]);
			out[2 * i] = (byte) (s & 0xff);
			out[2 * i + 1] = (byte) ((s >> 8) & 0xff);
		}
		return out;
	}

	private static short ulaw2linear(byte u) {
		int v = ~u & 0xff;
		int t = ((v & 0x0f) << 3) + BIAS;
		t <<= (v & 0x70) >> 4;
		return (short) ((v & 0x80) != 0 ? (BIAS - t) : (t - BIAS));
	}

	private static byte linear2ulaw(short pcm) {
		int sample = pcm;
		int sign = (sample >> 8) & 0x80;
		if (sign != 0) {
			sample = -sample;
		}
		if (sample > CLIP) {
			sample = CLIP;
		}
		sample += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (sample >> (exponent + 3)) & 0x0f;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}

	private static short alaw2linear(byte a) {
		int v = (a ^ 0x55) & 0xff;
		int t = (v & 0x0f) << 4;
		int seg = (v & 0x70) >> 4;
		switch (seg) {
		case 0:
			t += 8;
			break;
		case 1:
			t += 0x108;
			break;
		default:
			t += 0x108;
			t <<= seg - 1;
		}
		return (short) ((v & 0x80) != 0 ? t : -t);
	}

	private static byte linear2alaw(short pcm) {
		int sample = pcm >> 3;
		int mask;
		if (sample >= 0) {
			mask = 0xd5;
		} else {
			mask = 0x55;
			sample = -sample - 1;
		}
		int[] segEnd = { 0x1f, 0x3f, 0x7f, 0xff, 0x1ff, 0x3ff, 0x7ff, 0xfff };
		int seg = 0;
		while (seg < 8 && sample > segEnd[seg]) {
			seg++;
		}
		if (seg >= 8) {
			return (byte) (0x7f ^ mask);
		}
		int aval = seg << 4;
		aval |= seg < 2 ? (sample >> 1) & 0x0f : (sample >> seg) & 0x0f;
		return (byte) (aval ^ mask);
	}
}
