package com.belmevia.sdk.pub.video;

import com.belmevia.lib.xml.VStat;

/**
 * <p>Container class for storing and calculating coefficients between local and remote statistics of a video-conversation
 *
 * @see com.belmevia.lib.xml.VStat
 */
public class VStatRatio {
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Private / Protected
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	private boolean _isWarmingUp = true;
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Public
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * <p>Ratio between locally sent data-rate and remotely received data-rate.</p>
	 * <b><i>&lt;LOCAL DATA-RATE&gt; / &lt;REMOTE DATA-RATE&gt;</i></b>
	 */
	public float localToRemoteDatarate;
	
	/**
	 * <p>Ratio between remotely sent data-rate and locally received data-rate.</p>
	 * <b><i>&lt;REMOTE DATA-RATE&gt; / &lt;LOCAL DATA-RATE&gt;</i></b>
	 */
	public float remoteToLocalDatarate;
	
	/**
	 * <p>Ratio between locally sent frame-rate and remotely received frame-rate.</p>
	 * <b><i>&lt;LOCAL FPS&gt; / &lt;REMOTE FPS&gt;</i></b>
	 */
	public float localToRemoteFps;
	
	/**
	 * <p>Ratio between remotely sent frame-rate and locally received frame-rate</p>
	 */
	public float remoteToLocalFps;
	
	
	/**
	 * <p>Default Constructor initializing all values to zero</p>
	 */
	public VStatRatio(){	
	}
	
	/**
	 * <p>Constructor calculating ratio values from local and remote statistics</p>
	 * 
	 * @param local VStat of local data
	 * @param remote VStat of remote data
	 * @see com.belmevia.lib.xml.VStat
	 */
	public VStatRatio(VStat local, VStat remote){
		// Each ratio goes through handleNAN, so a zero receive rate gives 0 instead of NaN or
		// infinity, and values above 1 are capped; e.g. 500 sent / 400 received = 1.25 becomes
		// 1.0.
		localToRemoteDatarate = handleNAN((float)local.getVDRSent() / (float)remote.getVDRRecv());
		remoteToLocalDatarate = handleNAN((float)remote.getVDRSent() / (float)local.getVDRRecv());
		localToRemoteFps =  handleNAN((float)local.getFPSSent() / (float)remote.getFPSRecv());
		remoteToLocalFps = handleNAN((float)remote.getFPSSent() / (float)local.getFPSRecv());
	}
	
	/**
	 * <p>Updates current ratios with new data using a default forgetfulFactor of 0.92</p>
	 * <p>The forgetfulFactor defines how much of the current values is kept
	 * when applying a new ratio-calculation</p>
	 * <p><b>New ratio value = 0.92 * old value + 0.08 * ratio calculated from new data</b></p>
	 * 
	 * @param local VStat of local data
	 * @param remote VStat of remote data
	 * @return updated current object instance
	 * @see #update(VStat, VStat, float)
	 */
	public VStatRatio update(VStat local, VStat remote){
		// With 0.92 one new sample moves a ratio by 8% of the gap between the old value and the
		// new ratio.
		return update(local, remote, 0.92f);
	}

	/**
	 * <p>Updates current ratios with new measured data.</p>
	 * <p><b>New ratio value = forgetfulFactor * old value + (1 - forgetfulFactor) * ratio calculated from new data</b></p>
	 * @param local VStat of local data
	 * @param remote VStat of remote data
	 * @param forgettingFactor factor determining how much old values should be kept (factor value close to one) or ignored (factor value close to zero)
	 * @return updated current object instance
	 * @see com.belmevia.lib.xml.VStat
	 */
	public VStatRatio update(VStat local, VStat remote, float forgettingFactor){
		float newLocalToRemoteDatarate, newRemoteToLocalDatarate;
		float newLocalToRemoteFps,newRemoteToLocalFps;
		
		newLocalToRemoteDatarate = handleNAN((float)local.getVDRSent() / (float)remote.getVDRRecv());
		newRemoteToLocalDatarate = handleNAN((float)remote.getVDRSent() / (float)local.getVDRRecv());
		newLocalToRemoteFps =  handleNAN((float)local.getFPSSent() / (float)remote.getFPSRecv());
		newRemoteToLocalFps = handleNAN((float)remote.getFPSSent() / (float)local.getFPSRecv());
		
		// Blending runs once warm-up is over, or while any ratio is still 0. The first call during
		// warm-up that finds all four nonzero instead takes the fresh sample directly and ends
		// warm-up. After the default constructor the ratios therefore climb from 0 by blending,
		// then jump once to the raw values.
		if(!_isWarmingUp || localToRemoteDatarate == 0 || remoteToLocalDatarate == 0 || localToRemoteFps == 0 || remoteToLocalFps == 0){
			localToRemoteFps = updateValue(localToRemoteFps, newLocalToRemoteFps, forgettingFactor);
			remoteToLocalFps = updateValue(remoteToLocalFps, newRemoteToLocalFps, forgettingFactor);
			localToRemoteDatarate = updateValue(localToRemoteDatarate, newLocalToRemoteDatarate,forgettingFactor);
			remoteToLocalDatarate = updateValue(remoteToLocalDatarate, newRemoteToLocalDatarate,forgettingFactor);			
		} else{
			_isWarmingUp = false;
			localToRemoteDatarate = handleNAN((float)local.getVDRSent() / (float)remote.getVDRRecv());
			remoteToLocalDatarate = handleNAN((float)remote.getVDRSent() / (float)local.getVDRRecv());
			localToRemoteFps =  handleNAN((float)local.getFPSSent() / (float)remote.getFPSRecv());
			remoteToLocalFps = handleNAN((float)remote.getFPSSent() / (float)local.getFPSRecv());
		}
		
		return this;
	}
	
	private void handleWarmUp(){
		if(!_isWarmingUp){	
			return;
		}
	}
	
	// NaN and infinite values become 0, the result is capped at 1
	private float handleNAN(float value){
		// Only NaN is unequal to itself.
		boolean isValueNan = value!=value;
		// x - x is 0 for finite values; for infinities it is NaN, so this is false.
		boolean isValueFinite = value - value == 0.0;
		float outValue = (!isValueNan && (value == value && isValueFinite)) ? value : 0;
		return Math.min(outValue, 1.0f);
	}
	
	private static float updateValue(float oldValue, float newValue, float forgettingFactor){
		// Example with forgettingFactor 0.92: old 0.5 and new 1.0 give 0.46 + 0.08 = 0.54.
		return (forgettingFactor * oldValue) + (1 - forgettingFactor) * newValue;
	}
}
