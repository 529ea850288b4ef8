package com.belmevia.sdk.pub.richmessage.places.json.details;

/**
 * Reply of the place details lookup (gson).
 */
public class GooglePlaceDetailResponse {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String name;
		private String formatted_address;

		public String getName() {
			return name;
		}

		public String getFormatted_address() {
			return formatted_address;
		}
	}
}
