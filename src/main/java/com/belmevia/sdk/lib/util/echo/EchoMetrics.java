/*
 * Estimates the lag between played and recorded audio by FFT cross-correlation, and offers static
 * level helpers for judging echo cancellation. Callers feed play and record chunks into two ring
 * histories. The no-argument getDelay copies one window from each history and correlates them:
 * both are converted to doubles and transformed, record's spectrum is multiplied by the conjugate
 * of play's, the product is inverted, and the index of the largest real value is returned. Scratch
 * arrays are allocated once and reused, so feed and both getDelay forms lock on the instance.
 */
package com.belmevia.sdk.lib.util.echo;

import com.belmevia.enhance.EchoCancellation;
import com.belmevia.sdk.lib.util.extra.ArraysExtra;
import com.belmevia.sdk.lib.util.extra.MathExtra;
import com.belmevia.sdk.lib.util.math.fft.fft.DoubleFFT_1D;
import com.belmevia.sdk.lib.util.storage.ShortRingBuffer;

public class EchoMetrics {

    /**
     * Scratch space for one delay estimate; each spectrum array holds N complex values as
     * interleaved real/imaginary pairs, hence twice the window size, and result holds the N real
     * parts.
     */
    private class EchoDelayIntermediateResults {

        public EchoDelayIntermediateResults(int windowSizeInSamples) {
            fftRec = new double[windowSizeInSamples * 2];
            fftPlay = new double[windowSizeInSamples * 2];
            multiplyResult = new double[windowSizeInSamples * 2];
            ifftMultiplyResult = new double[windowSizeInSamples * 2];
            result = new double[windowSizeInSamples];
        }
        public double[] fftRec;
        public double[] fftPlay;
        public double[] multiplyResult;
        public double[] ifftMultiplyResult;
        public double[] result;
    }

    private int _windowSizeInSamples;
    private DoubleFFT_1D _fft;
    /**
     * Double copies of the current windows, plus short buffers that receive each window read back
     * from the histories; all are reused on every call.
     */
    private double[] _record;
    private double[] _play;
    private short[] _recycledPlayBuffer;
    private short[] _recycledRecBuffer;
    private ShortRingBuffer _recHistory;
    private ShortRingBuffer _playHistory;
    private EchoDelayIntermediateResults _echoDelayIntermediateResults;


    public EchoMetrics(int windowSizeInSamples) {

        // N must be a power of two; any other size is rejected before anything is allocated.
        if (!MathExtra.isPowerOfTwo(windowSizeInSamples)) {
            throw new IllegalArgumentException();
        }

        _windowSizeInSamples = windowSizeInSamples;
        _fft = new DoubleFFT_1D(windowSizeInSamples);

        _record = new double[windowSizeInSamples];
        _play = new double[windowSizeInSamples];

        _recycledPlayBuffer = new short[windowSizeInSamples];
        _recycledRecBuffer = new short[windowSizeInSamples];

        _recHistory = new ShortRingBuffer(windowSizeInSamples * 2);
        _playHistory = new ShortRingBuffer(windowSizeInSamples * 2);

        _echoDelayIntermediateResults = new EchoDelayIntermediateResults(windowSizeInSamples);
    }


    /**
     * Play and record are appended independently, so the delay measured later depends on how the
     * caller's chunks line up in time.
     */
    public synchronized void feed(short[] play, short[] rec) {

        _playHistory.put(play, 0, play.length, true);
        _recHistory.put(rec, 0, rec.length, true);

    }

    /**
     * Delegates to the shared EchoCancellation instance, uses none of this object's state and
     * takes no lock; record comes first here, unlike getDelay(play, record).
     */
    public int getDelay_new(short[] record, short[] play) {
    	return EchoCancellation.instance().getEchoDelay(record, play);
    }
    
    
    /**
     * Runs under the same lock as feed, so a history is never read while a chunk is being
     * appended.
     */
    public synchronized int getDelay() {
        _recHistory.getTail(_recycledRecBuffer, _recycledRecBuffer.length, _recycledRecBuffer.length);
        _playHistory.getTail(_recycledPlayBuffer, _recycledPlayBuffer.length, _recycledPlayBuffer.length);

        return getDelay(_recycledPlayBuffer, _recycledRecBuffer);
    }

    /**
     * Both arrays must be exactly the window size; the peak index is the circular shift, modulo N,
     * at which record best matches play.
     */
    public synchronized int getDelay(short[] play, short[] record) {

        if (record.length != _windowSizeInSamples || play.length != _windowSizeInSamples) {
            throw new IllegalArgumentException();
        }

        ArraysExtra.shortToDoubleArray(record, _record);
        ArraysExtra.shortToDoubleArray(play, _play);


        fftReal(_record, _echoDelayIntermediateResults.fftRec);
        
    	
        fftReal(_play, _echoDelayIntermediateResults.fftPlay);

        // Conjugating play's spectrum makes the product a cross-correlation rather than a
        // convolution.
        conj(_echoDelayIntermediateResults.fftPlay);

        complexMultiply(_echoDelayIntermediateResults.fftRec, _echoDelayIntermediateResults.fftPlay,
                _echoDelayIntermediateResults.multiplyResult);

        ifftComplex(_echoDelayIntermediateResults.multiplyResult, _echoDelayIntermediateResults.ifftMultiplyResult);

        // For two real inputs the scaled inverse is real up to rounding, so only the even-index
        // values are kept.
        real(_echoDelayIntermediateResults.ifftMultiplyResult, _echoDelayIntermediateResults.result);
        
        

        int delay = ArraysExtra.indexOfMax(_echoDelayIntermediateResults.result);

        // Indices above N/2 are shifted down by N/2: with N = 1024, a peak at 700 yields 188,
        // while 512 stays 512.
        if (delay > _windowSizeInSamples / 2) {
            delay -= _windowSizeInSamples / 2;
        }
        return delay;
        
        
    }

    /**
     * The N real samples go into the front half of a 2N array, which is transformed in place into
     * the full N-point complex spectrum.
     */
    public void fftReal(double[] input, double[] output) {

        if (output.length != input.length * 2) {
            throw new IllegalArgumentException();
        }
        System.arraycopy(input, 0, output, 0, input.length);
        _fft.realForwardFull(output);
    }

    public double[] ifftReal(double[] input, double[] output) {

        if (output.length != input.length * 2) {
            throw new IllegalArgumentException();
        }

        System.arraycopy(input, 0, output, 0, input.length);
        _fft.realInverseFull(output, true);
        return output;
    }


    /**
     * Both complex helpers work on interleaved pairs, so lengths must be even and equal; input
     * stays untouched because the transform runs on the copy in output.
     */
    public void fftComplex(double[] input, double[] output) {

        if (output.length != input.length || input.length % 2 != 0) {
            throw new IllegalArgumentException();
        }

        System.arraycopy(input, 0, output, 0, input.length);
        _fft.complexForward(output);
    }

    public double[] ifftComplex(double[] input, double[] output) {

        if (output.length != input.length || input.length % 2 != 0) {
            throw new IllegalArgumentException();
        }

        System.arraycopy(input, 0, output, 0, input.length);
        _fft.complexInverse(output, true);
        return output;
    }

    private double[] conj(double[] input, double[] output) {


        if (input.length != output.length || input.length % 2 != 0) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < input.length; i += 2) {
            output[i] = input[i];
            output[i + 1] = -input[i + 1];
        }
        return output;
    }

    private double[] conj(double[] input) {
        if (input.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < input.length; i += 2) {
            input[i + 1] = -input[i + 1];
        }
        return input;
    }

    private double[] real(double[] input, double[] output) {
        if (input.length % 2 != 0 || input.length != output.length * 2) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < input.length; i += 2) {
            output[i / 2] = input[i];
        }
        return output;
    }

    /**
     * Because re and im are held in locals before either slot is written, result may be the same
     * array as x or y.
     */
    private double[] complexMultiply(double[] x, double[] y, double[] result) {
		// a*b = (re1+im1i)*(re2+im2i) = re1*re2-im1*im2+(re1*im2+im1*re2)i
		if (x.length != y.length || result.length != x.length) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < x.length; i+=2) {
			double re = x[i]*y[i] - x[i+1]*y[i+1];
			double im = x[i]*y[i+1] + x[i+1]*y[i];
			result[i] = re;
			result[i+1] = im;
		}
		return result;
	}


    /**
     * Fraction of the mean level removed: echo level 0.4 with cancelled level 0.1 gives 0.75, and
     * a louder cancelled frame gives a negative value. A null frame or a silent echo frame gives
     * 0.
     */
    static public double getEchoCancelledLevel(short[] echoFrame,
                                               short[] echoCancelledFrame) {

        double level = 0d;

        if (echoFrame != null && echoCancelledFrame != null) {
            double echoFrameLevel = getFrameLevel(echoFrame);
            double echoCancelledFrameLevel = getFrameLevel(echoCancelledFrame);
            if (echoFrameLevel != 0d) {
                level = 1d - (echoCancelledFrameLevel / echoFrameLevel);
            }
        }

        return level;

    }

    /**
     * Mean absolute amplitude scaled by Short.MAX_VALUE, so full-scale samples give about 1
     * (slightly more for -32768).
     */
    static public double getFrameLevel(short[] frame) {

        double level = 0d;

        if (frame == null) {
            level = -1d;
        } else if (frame.length == 0) {
            level = 0d;
        } else {
            double sum = 0d;

            double curSample;
            for (short rawSample : frame) {
                curSample = rawSample;
                sum += Math.abs(curSample) / Short.MAX_VALUE;

            }
            level = sum / frame.length;
        }

        return level;
    }

    static public String toVisualLevelString(double level, int amplifier) {
        String result;
        // Level 0.25 with amplifier 20 gives 10 stars. A negative level makes the root NaN, which
        // casts to 0 and yields an empty string. A negative amplifier makes the builder capacity
        // negative, and that exception produces the error text.
        int normalizedLevel = (int) (Math.sqrt(level) * amplifier);
        try {

            StringBuilder builder = new StringBuilder(normalizedLevel);
            for (int i = 0; i < normalizedLevel; i++) {
                builder.append("*");
            }

            result = builder.toString();

        }
        catch (Exception e) {
            e.printStackTrace();
            result = "error - level = " + normalizedLevel + " (" + level + ")";
        }
        return result;
    }
}
