/*
 * Wraps the shared CodecSpeex instance as a 20 ms codec whose encoder quality follows the data
 * rate of an optional RTPSession. Before it encodes, through either encode or fastEncode, it works
 * out the quality again once the next-check time has passed. It then sends that quality to the
 * native codec and sets the next check 5000 ms later. Decoding does none of this.
 */
package com.belmevia.sdk.lib.audio.codecs;

import com.telnevex.rtpv2.RTPSession;
import com.belmevia.codecs.CodecSpeex;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.ParameterTypeValidator;

import java.nio.ByteBuffer;

public class Speex extends BaseCodec20 {
	
	private int _quality;
	private int _complexity;
	
 	private static final int __defaultQualityCheckInterval = 5000;
	
	
	/**
	 * Starts at -1, so the first encode call always runs a quality check.
	 */
	private long _nextQualityCheck = -1;
	private int _qualityCheckInterval;
	
	
	
	private RTPSession _rtpSession;
	
	public Speex(int quality, int complexity){
		super();
		_quality = quality;
		_complexity = complexity;
		_qualityCheckInterval = __defaultQualityCheckInterval;
	}
	
	public Speex(RTPSession rtpSession){
		super();
		
		_rtpSession = rtpSession;
		_qualityCheckInterval = __defaultQualityCheckInterval;
	}
	
	private int getConfiguredFrameSize(){
		return 28;
	}
	
	
	@Override
	public int decode(byte[] input, int inlen, short[] output) {
		CodecSpeex.instance().decode(input, inlen, output);
		// Returns 160 whatever the native decoder reports.
		return getPCMPacketSize();
	}

	@Override
	public int encode(short[] input, byte[] output) {
		if(System.currentTimeMillis() > _nextQualityCheck){
					
			int tmpQuality = getQualityByBandwith();
			
			//raise the quality if the bandwidth estimate is unchanged, but only below quality 8
			if(tmpQuality == _quality && tmpQuality < 8){
				// Example: an estimate of 4 while the quality is 4 gives 7; at the next check the
				// estimate of 4 differs from 7, so the quality drops back to 4 and keeps
				// alternating.
				if(tmpQuality <= 5)
					_quality = tmpQuality + 3;
				else
					_quality = tmpQuality +1;
			}else{
				_quality = tmpQuality;
			}
			CodecSpeex.instance().setQuality(_quality);
			Ln.d("fc_encoder", "Quality : " + _quality );
			_nextQualityCheck = System.currentTimeMillis() + __defaultQualityCheckInterval;
		}
		return CodecSpeex.instance().encode(input, output);
	}

	@Override
	public int getEncodedPacketSize(Object... config) {
		return 160;
	}
	
	@Override
	public int getPCMPacketSize() {
		return 160;
	}

	@Override
	public void configure(Object... config) {
		// config must be two Integers, quality then complexity, as accepted by
		// ParameterTypeValidator; otherwise IllegalArgumentException is thrown and neither field
		// changes.
		boolean ok = ParameterTypeValidator.validate(Integer.class, Integer.class, config);		
		if(!ok){
			throw new IllegalArgumentException();
		}		
		_quality = (Integer)config[0];
		_complexity = (Integer)config[1];
	}
	
	
	public int fastDecode(ByteBuffer input, int size, ByteBuffer output)
	{
		return CodecSpeex.instance().fastDecode(input, size, output);
	}
	public int fastEncode(ByteBuffer input, ByteBuffer output)
	{
		// Shares _nextQualityCheck with encode, so calls mixing the two still check at most once
		// per 5000 ms.
		if(System.currentTimeMillis() > _nextQualityCheck){
			
			int tmpQuality = getQualityByBandwith();
			
			//raise the quality if the bandwidth estimate is unchanged, but only below quality 8
			if(tmpQuality == _quality && tmpQuality < 8){
				if(tmpQuality <= 5)
					_quality = tmpQuality + 3;
				else
					_quality = tmpQuality +1;
			}else{
				_quality = tmpQuality;
			}
			CodecSpeex.instance().setQuality(_quality);
			Ln.d("fc_encoder", "Quality : " + _quality );
			_nextQualityCheck = System.currentTimeMillis() + __defaultQualityCheckInterval;
		}
		return CodecSpeex.instance().fastEncode(input, output);
	}
	
	protected int getQualityByBandwith(){
		
		int quality = 0;
		
		// With no session the bandwidth counts as full and quality is 8; otherwise the thresholds
		// step down, so a rate of 16 gives 4 and 13 or less gives 1.
		if (_rtpSession == null || _rtpSession.getDataRate() >= 22) 
			quality = 8;

		else if (_rtpSession.getDataRate() > 18)
			quality = 6;

		else if (_rtpSession.getDataRate() > 15)
			quality = 4;

		else if (_rtpSession.getDataRate() > 13)
			quality = 2;

		else
			quality = 1;        

		return quality;
	}
}
