package com.belmevia.sdk.thirdparty.trialpay.json;

/**
 * One entry of the Trialpay offer feed, a JSON array of these (gson).
 */
public class TrialpayResponse {
	private String name;
	private String description;
	private String category;
	private String image;
	private String action_url;
	private Double payout;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getCategory() {
		return category;
	}

	public String getImage() {
		return image;
	}

	public String getAction_url() {
		return action_url;
	}

	public Double getPayout() {
		return payout;
	}
}
