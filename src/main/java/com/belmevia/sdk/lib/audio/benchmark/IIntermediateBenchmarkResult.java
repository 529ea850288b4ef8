/*
 * Receives each codec's benchmark score and usability verdict as soon as it is measured.
 */
package com.belmevia.sdk.lib.audio.benchmark;

import com.belmevia.sdk.lib.audio.codecs.CodecType;

public interface IIntermediateBenchmarkResult {

	public void onResult(CodecType codecType, double result, boolean isUsable);	
	
}
