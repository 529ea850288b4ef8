package com.belmevia.sdk.thirdparty.aarki.json;

/**
 * One offer of the Aarki feed (gson).
 */
public class Offers {
	private String name;
	private String ad_copy;
	private String url;
	private String image_url;
	private String payout;
	private Boolean purchase;
	private Boolean install;

	public String getName() {
		return name;
	}

	public String getAd_copy() {
		return ad_copy;
	}

	public String getUrl() {
		return url;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getPayout() {
		return payout;
	}

	public Boolean getPurchase() {
		return purchase;
	}

	public Boolean getInstall() {
		return install;
	}

	@Override
	public String toString() {
		return "Offers [name=" + name + ", url=" + url + ", payout=" + payout + ", purchase=" + purchase + ", install=" + install + "]";
	}
}
