/*
 * Scores how fast a codec encodes random audio compared with the length of the audio it encodes.
 * For each codec, a few untimed warm-up encodes run first, then a timed loop of encodes. The
 * average time per encode is divided by the frame length and then scaled up by the usability
 * buffer. A score of at most 1 counts as usable. The batch methods score every codec type except
 * None, and a callback can report each result as it arrives.
 */
package com.belmevia.sdk.lib.audio.benchmark;

import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.audio.codecs.ICodec;
import com.belmevia.sdk.lib.util.extra.ArraysExtra;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CodecBenchmark {

	/**
	 * One random source refills the PCM packet before every encode, in both the warm-up and the
	 * timed runs.
	 */
	private Random _rand			= new Random();
	private int _numIterations		= 50;
	private int _numWarmUpIterations= 10;
	private double _usabilityBuffer	= 0.1;
	
	public CodecBenchmark(int numIterations, int numWarmUpIterations, double usabilityBuffer) 
	{
		if(usabilityBuffer < 0 || usabilityBuffer > 1)
			throw new IllegalArgumentException();
		
		_numIterations = numIterations;
		_numWarmUpIterations = numWarmUpIterations;
		_usabilityBuffer = usabilityBuffer;
	}
	
	public double getBenchMark(CodecType codecType)
	{
		ICodec codec = codecType.createCodecByDefaut();
		if (codec.getFrameLengthInMs() == 0) {
			throw new IllegalStateException();
		}
		
		// -- Allocate buffers.
		short[] randomPcmPacket 	= new short[codec.getPCMPacketSize()];
		byte[] encodedData			= new byte[codec.getEncodedPacketSize()];

        // Warm-up encodes run before the clock starts, so they never count toward the average.
        warmup(codec, randomPcmPacket, encodedData);
		long startTime 				= System.currentTimeMillis();
		for(int i=0; i<_numIterations; ++i)
		{
			encodePacket(codec, randomPcmPacket, encodedData);
		}
		
		// The millisecond clock can read 0 for fast runs, which gives a score of 0.
		long overallDuration		= System.currentTimeMillis() - startTime;
		double averageDuration		= (double) overallDuration / (double) _numIterations;
		
		// For example, 50 iterations taking 100 ms average 2 ms; with a 20 ms frame that is 0.1,
		// and with a 0.1 buffer it is 0.1 / 0.9, about 0.111.
		return averageDuration / (double) codec.getFrameLengthInMs() / (1.0 - _usabilityBuffer);
	}
	
	public boolean isUsable(CodecType codecType)
	{
		double benchmark 	= getBenchMark(codecType);
		return isUsable(benchmark);
	}
	
	/**
	 * Determines whether you can/should use the passed benchmark
	 * for a realtime operation, or not. For there to be any "OK"-feelin',
	 * the benchmark must not be over 1.
	 *
	 * @param fBenchMark	The benchmark to look at
	 * @return true if you can use the platform with the specified benchmark, false otherwise
	 */
	public boolean isUsable(double fBenchMark)
	{
		return fBenchMark <= 1;
	}
	
	public Map<CodecType, Double> getAllBenchmarks()
	{
		return getAllBenchmarks(null);
	}
	
	public Map<CodecType, Double> getAllBenchmarks(IIntermediateBenchmarkResult intermediateResult)
	{
		Map<CodecType, Double> ret = new HashMap<CodecType, Double>();
		
		for(CodecType curCodecType : CodecType.values())
		{
			if(curCodecType != CodecType.None)
			{
				double curBenchmark = getBenchMark(curCodecType);
				ret.put(curCodecType, curBenchmark);
				if(intermediateResult != null)
				{
					// The callback fires right after each codec is measured, before the whole map
					// is returned.
					intermediateResult.onResult(curCodecType, curBenchmark, isUsable(curBenchmark));
				}
			}
		}
		
		return ret;
	}
	
	public Map<CodecType, Double> getAllUsableCodecs()
	{
		Map<CodecType, Double> ret = new HashMap<CodecType, Double>();
		
		for(CodecType curCodecType : CodecType.values())
		{
			if(curCodecType != CodecType.None)
			{
				// Every codec is benchmarked again here, because no earlier scores are reused.
				double curBenchmark = getBenchMark(curCodecType);
				if(isUsable(curBenchmark))
				{
					ret.put(curCodecType, curBenchmark);
				}
			}
		}
		
		return ret;
	}
	
	private void warmup(ICodec codec, short[] randomPcmPacket, byte[] encodedData) {
		// -- Warm up codec a little
		for (int i = 0; i < _numWarmUpIterations; ++i) {
			encodePacket(codec, randomPcmPacket, encodedData);
		}
	}
	
	private void encodePacket(ICodec codec, short[] pcmPacket, byte[] encodedData) {
		// Filling happens inside the timed loop, so the fill time is part of the measured encode
		// time.
		ArraysExtra.fillArrayByRandom(pcmPacket, _rand);
		codec.encode(pcmPacket, encodedData);
	}
	
	
}
