package com.belmevia.sdk.lib.util.extra;

import android.net.Uri;

import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;
import com.belmevia.sdk.pub.richmessage.places.json.details.GooglePlaceDetailResponse;

public class RichMessageExtra {	

	public static SCStringLocation extractLocation(String url){
		SCStringLocation ret = null;
		try{
			SCRichMessageType richType = SCRichMessageType.create(url);
			if(richType != null && richType == SCRichMessageType.Location){
				String latStr = url.substring("loc://".length(), url.indexOf("x"));
				String lonStr = url.substring(url.indexOf("x") + 1, url.contains("@") ? url.indexOf("@") : url.length());
				ret = new SCStringLocation(latStr, lonStr);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static String extractAddress(String url){
		String ret = null;
		try{
			SCRichMessageType richType = SCRichMessageType.create(url);
			if(richType != null && richType == SCRichMessageType.Location){
				// Everything after "addr=" is the address, trimmed. With the example above this
				// gives "Main St".
				int p = url.indexOf("addr=");
				if(p < 0){
					ret = extractAddressByReference(url);
				}
				else
					ret = url.substring(p + "addr=".length()).trim();
			}
				
		} catch(Exception e){
			e.printStackTrace();
		}
		
		
		return ret;
	}
	
	private static String extractAddressByReference(String url){
		String ret = null;
		try{
			int p = url.indexOf("ref=");
			if(p >= 0){
				// The rest of the URL after "ref=" is passed to GooglePlaces.getDetails as is. The
				// result is "name, formatted address". A null response or result throws, and that
				// failure is caught, so the method returns null.
				String ref = url.substring(p + "ref=".length()).trim();
				GooglePlaceDetailResponse place = GooglePlaces.getDetails(ref);
				String name = place.getResult().getName();
				String addr = place.getResult().getFormatted_address();
				ret = name + ", " + addr;
			}
		} catch(Exception e){
			e.printStackTrace();
		}

		return ret;
	}

	public static String extractKey(String url){
		String ret = null;
		
		if(!StringExtra.isNullOrEmpty(url)){
			try{
				Uri uri = Uri.parse(url);
				// The host part only is returned. A null or empty url skips parsing and gives
				// null.
				ret = uri.getHost();
			} catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		return ret;
	}
}
