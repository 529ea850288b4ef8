/*
 * Converts a raw feed string from an offer source into a list of offers; the Aarki parser returns
 * null on failure.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import java.util.List;

public interface IOfferFeedParser {

	public List<IOffer> parse(String feed);
}
