package com.belmevia.sdk.lib.util.math.fft.fft;

/**
 * Discrete Fourier transform of n points, in place on double arrays with interleaved complex
 * values (a[2k] = Re, a[2k+1] = Im). Forward uses exp(-2*pi*i*jk/n); the scaled inverse divides by
 * n, so forward then scaled inverse gives back the input. A radix-2 FFT when n is a power of two,
 * the direct sum otherwise.
 */
public class DoubleFFT_1D {

	private final int _n;

	public DoubleFFT_1D(int n) {
		if (n < 1) {
			throw new IllegalArgumentException("n must be greater than 0");
		}
		_n = n;
	}

	/** a holds n complex values (2n doubles). */
	public void complexForward(double[] a) {
		transform(a, -1);
	}

	public void complexInverse(double[] a, boolean scale) {
		transform(a, 1);
		if (scale) {
			for (int i = 0; i < 2 * _n; i++) {
				a[i] /= _n;
			}
		}
	}

	/** a has 2n doubles; its first n are real data, replaced by their full complex spectrum. */
	public void realForwardFull(double[] a) {
		toComplex(a);
		complexForward(a);
	}

	/** a has 2n doubles; its first n are real data, replaced by their full complex inverse transform. */
	public void realInverseFull(double[] a, boolean scale) {
		toComplex(a);
		complexInverse(a, scale);
	}

	private void toComplex(double[] a) {
		for (int k = _n - 1; k >= 0; k--) {
			a[2 * k] = a[k];
			a[2 * k + 1] = 0;
		}
	}

	private void transform(double[] a, int sign) {
		if ((_n & (_n - 1)) == 0) {
			radix2(a, sign);
		} else {
			direct(a, sign);
		}
	}

	private void direct(double[] a, int sign) {
		double[] out = new double[2 * _n];
		for (int k = 0; k < _n; k++) {
			double re = 0, im = 0;
			for (int j = 0; j < _n; j++) {
				double angle = sign * 2 * Math.PI * ((long) j * k % _n) / _n;
				double c = Math.cos(angle), s = Math.sin(angle);
				re += a[2 * j] * c - a[2 * j + 1] * s;
				im += a[2 * j] * s + a[2 * j + 1] * c;
			}
			out[2 * k] = re;
			out[2 * k + 1] = im;
		}
		System.arraycopy(out, 0, a, 0, 2 * _n);
	}

	private void radix2(double[] a, int sign) {
		int n = _n;
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = a[2 * i]; a[2 * i] = a[2 * j]; a[2 * j] = t;
				t = a[2 * i + 1]; a[2 * i + 1] = a[2 * j + 1]; a[2 * j + 1] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double angle = sign * 2 * Math.PI / len;
			double wRe = Math.cos(angle), wIm = Math.sin(angle);
			for (int i = 0; i < n; i += len) {
				double curRe = 1, curIm = 0;
				for (int j = 0; j < len / 2; j++) {
					int u = i + j, v = i + j + len / 2;
					double vRe = a[2 * v] * curRe - a[2 * v + 1] * curIm;
					double vIm = a[2 * v] * curIm + a[2 * v + 1] * curRe;
					a[2 * v] = a[2 * u] - vRe;
					a[2 * v + 1] = a[2 * u + 1] - vIm;
					a[2 * u] += vRe;
					a[2 * u + 1] += vIm;
					double nRe = curRe * wRe - curIm * wIm;
					curIm = curRe * wIm + curIm * wRe;
					curRe = nRe;
				}
			}
		}
	}
}
