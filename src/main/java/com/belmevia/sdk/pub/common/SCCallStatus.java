/*
 * Lists call states and marks which ones end a call. toString turns each state into a localized
 * label taken from the resources of the SDK context.
 */
package com.belmevia.sdk.pub.common;

import android.content.res.Resources;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;

public enum SCCallStatus {
	/**
	 * None, Ringing and Connected are in-progress states. Decline through Error are termination
	 * states, so isTerminationStatus is true for them.
	 */
	None							(false),
	Ringing							(false),
	Connected						(false),
	Decline							(true),
	Hungup							(true),
	Busy							(true),
	PaymentRequered					(true),
	TemporaryUnavailable			(true),
	Error							(true);
	
	private boolean _isTerminationStatus = false;
	
	SCCallStatus(boolean isTerminationStatus){
		_isTerminationStatus = isTerminationStatus;
	}
	
	public boolean isTerminationStatus(){
		return _isTerminationStatus;
	}
	
	
	@Override
	public String toString() {
		// The SDK instance and its context must be available, because every call looks up
		// resources first, even for None.
		Resources res = C2CallSdk.instance().getContext().getResources();
		String result = null;
		switch(this){
			case Connected: 		result =  res.getString(R.string.sc_calbar_status_connected); break;
			case Decline:			result =  res.getString(R.string.sc_callbar_status_decline); break;
			case Busy:				result =  res.getString(R.string.sc_calbar_status_busy); break;
			case Error:				result =  res.getString(R.string.sc_calbar_status_error); break;
			case Ringing:			result =  res.getString(R.string.sc_callbar_status_ringing); break;	
			case PaymentRequered:	result =  res.getString(R.string.sc_callbar_status_payment_required); break;
			case TemporaryUnavailable: result = res.getString(R.string.sc_callbar_status_unavailable); break;
			case Hungup:			result =  res.getString(R.string.sc_callbar_status_hungup); break;
					
			// Only None reaches this branch, and it gets a fixed text that is not localized.
			default: 				result = "Calling";
		}
		return result;
	}
	
}
