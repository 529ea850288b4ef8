/*
 * Parses and represents "WIDTHxHEIGHT" resolutions and orders them by pixel area.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.util.extra.StringExtra;

public class SCResolution implements Comparable<SCResolution>
{
	/**
	 * Splits on x in either case, so "640X480" and "640x480" both give 640x480. It returns null
	 * for null or empty input, for any count of parts other than two (for example "1x2x3"), or
	 * when a part is not a number, in which case the exception is printed.
	 */
	public static SCResolution create(String s){
		SCResolution result = null;
		if(!StringExtra.isNullOrEmpty(s)){
			try{
				String[] parts = s.split("(?i)x");
				if(parts.length == 2){
					int width = Integer.parseInt(parts[0]);
					int height = Integer.parseInt(parts[1]);
					result = new SCResolution(width, height);									
				}				
			}
			catch(Exception ex){
				 ex.printStackTrace();
			}
		}
		return result;
	}
	
	public SCResolution(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}
	public int width;
	public int height;
	
	
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof SCResolution){
			SCResolution r = (SCResolution) o;
			return r.width == this.width && r.height == this.height;
		}
		return false;
	}
	@Override
	public int compareTo(SCResolution r) {
		if(r == null)
			return 1;
		
		if(r.width == this.width && r.height == this.height){
			return 0;
		}
		int thisArea = (this.width * this.height);
		int otherArea = (r.width * r.height);
		
		return thisArea -otherArea;
	}

	@Override
	public String toString() {
		return "" + width + "x" + height;
	}
	
	

	public SCResolution(){
		
	}
}
