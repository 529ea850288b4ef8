package com.belmevia.sdk.thirdparty.supersonic.json;

import java.util.List;

/**
 * The Supersonic offer feed (gson): {"response": {"offers": [...]}}.
 */
public class SupersonicResponse {
	private Response response;

	public Response getResponse() {
		return response;
	}

	public static class Response {
		private List<Offers> offers;

		public List<Offers> getOffers() {
			return offers;
		}
	}
}
