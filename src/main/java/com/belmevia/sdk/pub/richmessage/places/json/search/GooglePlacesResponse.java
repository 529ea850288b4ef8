package com.belmevia.sdk.pub.richmessage.places.json.search;

import java.util.List;

/**
 * Reply of the places search (gson).
 */
public class GooglePlacesResponse {
	private List<Results> results;

	public List<Results> getResults() {
		return results;
	}
}
