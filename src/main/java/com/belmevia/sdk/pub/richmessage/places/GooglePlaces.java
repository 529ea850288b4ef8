/*
 * Builds request URLs for a places search, place details and static map images, fetches them over
 * HTTP, and turns the JSON into response objects with Gson or the image bytes into a Bitmap. All
 * methods are static and share only the URL templates and the key. getPlaces and getDetails catch
 * every failure and return null. getAddressByReference lets IOException reach its caller. The
 * static map URL methods feed getLocationBitmap, which downloads and decodes the image.
 */
package com.belmevia.sdk.pub.richmessage.places;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.RichMessageExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WebExtra;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.richmessage.places.json.details.GooglePlaceDetailResponse;
import com.belmevia.sdk.pub.richmessage.places.json.search.GooglePlacesResponse;
import com.belmevia.sdk.pub.util.Out;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class GooglePlaces {
	/**
	 * The search template takes the key, a "lat,lng" string, an integer radius and a boolean
	 * sensor flag, in that order; the details template takes the key, a reference and the flag.
	 */
	public static final String PLACES_SEARCH_URL="https://maps.googleapis.com/maps/api/place/search/json?key=%s&location=%s&radius=%d&sensor=%b";
	public static final String PLACES_DETAILS_URL="https://maps.googleapis.com/maps/api/place/details/json?key=%s&reference=%s&sensor=%b";
	
	public static final String API_KEY="YOUR_GOOGLE_API_KEY";

	public static  GooglePlacesResponse getPlaces(double latitude, double longitude, int radius){
		
		GooglePlacesResponse response = null;
		
		try{
			Ln.d("fc_places", "Perform Search ....");
			Ln.d("fc_places", "-------------------");
			
			// Locale.US keeps the radius digits in ASCII on any device locale; the coordinates are
			// joined by string concatenation instead, giving for example "52.5,13.4".
			String url = String.format(Locale.US,
				PLACES_SEARCH_URL,
				API_KEY,
				latitude + "," + longitude,
				radius,
				false
			);
			Ln.d("fc_places", "Places search url: %s", url);
			// If the feed comes back null, Gson returns null for it, so the caller gets null just
			// as when an exception is caught.
			final String feed = WebExtra.getRemoteContent(url);
			Gson gson = new Gson();  
		
			response = gson.fromJson(feed, GooglePlacesResponse.class);
		
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return response;
	}

	public static GooglePlaceDetailResponse getDetails(String refernce){
		
		GooglePlaceDetailResponse response = null;
		
		try{
			Ln.d("fc_places", "GooglePlaces.getDetail() - %s", refernce);
			// A null or empty refernce returns null before any request is made.
			if(StringExtra.isNullOrEmpty(refernce)){
				return null;
			}
			String url = String.format(
					PLACES_DETAILS_URL,
					API_KEY,
					refernce,
					false
				);
			Ln.d("fc_places", "Places details url: %s", url);
			final String feed = WebExtra.getRemoteContent(url);
			Gson gson = new Gson();  
		
			response = gson.fromJson(feed, GooglePlaceDetailResponse.class);
		
		} catch(Exception e){
			e.printStackTrace();
		}
				
				
		return response;	
	}
	
	public static String getLocationBitmapUrl(String locKey, int width, int height) {
		// extractLocation yields null when no location can be read from locKey, and then no URL is
		// built.
		SCStringLocation location = RichMessageExtra.extractLocation(locKey);
		return location == null ? null : getLocationBitmapUrl(location, width, height);
	}
	
	public static String getLocationBitmapUrl(SCStringLocation loc, int width, int height) {
		String size = width + "x" + height;
		// The same loc.toString() value is used both as the map center and as the red marker
		// position; size reads like "320x240".
		String url = String.format("http://maps.google.com/maps/api/staticmap?center=%s&zoom=15&size=%s&&markers=color:red|%s&sensor=false",
				loc.toString(),
				size,
				loc.toString());	
			
		return url;
	}

	public static Bitmap getLocationBitmap(double latitude, double longitude, int width, int height, Out<String> outUrl) {
		return getLocationBitmap(new SCStringLocation(latitude, longitude), width, height, outUrl);
	}
	
	public static Bitmap getLocationBitmap(SCStringLocation loc, int width, int height, Out<String> outUrl) {
		String url = getLocationBitmapUrl(loc, width, height);
		Bitmap bitmap = null;
		try {
			// A null stream returns null at once, and the finally block still hands out the URL on
			// that path; decodeStream gives null for data that is not a decodable image.
			InputStream is = WebExtra.getRemoteAsStream(url, 10000, 10000);
			if(is == null) return null;
			bitmap = BitmapFactory.decodeStream(is);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// The url is handed out on every path, even when loading failed
			if(outUrl != null)
				outUrl.value = url;
		}
		
		return bitmap;
	}
	
	/**
	 * Returns the place name and formatted address joined by ";", for example "Cafe;1 Main St".
	 * Unlike getDetails, nothing is caught here, so connection and parse failures reach the
	 * caller.
	 */
	static public String getAddressByReference(String reference) throws IOException{
		String urlStr = String.format(
				PLACES_DETAILS_URL,
				API_KEY,
				reference,
				false
			);
		URL url = new URL(urlStr); 
		URLConnection conn = url.openConnection(); 
		conn.setDoOutput(true); 
		Gson gson = new Gson();  
		// The response stream is read as UTF-8 and parsed straight into the details response
		// without first being buffered into a string.
		GooglePlaceDetailResponse result = gson.fromJson(new InputStreamReader(conn.getInputStream(), "UTF-8"), GooglePlaceDetailResponse.class);
		String name = result.getResult().getName();
		String formated_addr = result.getResult().getFormatted_address();
		return name + ";" + formated_addr;
	}
}
