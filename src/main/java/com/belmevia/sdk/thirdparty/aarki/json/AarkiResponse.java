package com.belmevia.sdk.thirdparty.aarki.json;

import java.util.List;

/**
 * The Aarki offer feed (gson): {"response": {"offers": [...]}}.
 */
public class AarkiResponse {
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
