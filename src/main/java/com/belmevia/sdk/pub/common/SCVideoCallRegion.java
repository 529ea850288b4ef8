/*
 * Pairs a group call stream's info with its screen rectangle.
 */
package com.belmevia.sdk.pub.common;

import android.graphics.Rect;

import com.belmevia.sdk.lib.common.GroupCallStreamInfo;

public class SCVideoCallRegion {

	public GroupCallStreamInfo info;
	
	public Rect rect;

	@Override
	public boolean equals(Object o) {
		
		// Equal only when the class is the same, both infos are non-null and equal, and both rects
		// are non-null with the same edges. A region with a null info is never equal, not even to
		// itself.
		if(o != null && o.getClass() == getClass()) {
			SCVideoCallRegion right = (SCVideoCallRegion)o;
			
			if(info != null && right.info != null && info.equals(right.info)) {
				return equalsRect(right.rect);
			}
		}
		
		return false;	
	}
	
	private boolean equalsRect(Rect other) {
		return rect != null && other != null && 
				rect.left == other.left 		&&
				rect.right == other.right 		&&
				rect.top == other.top 			&&
				rect.bottom == other.bottom;
	}
	
}
