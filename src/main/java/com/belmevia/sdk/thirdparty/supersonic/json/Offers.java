package com.belmevia.sdk.thirdparty.supersonic.json;

import java.util.List;

/**
 * One offer of the Supersonic feed (gson).
 */
public class Offers {
	private Integer offerId;
	private String disclaimer;
	private int rewards;
	private List<Creatives> creatives;
	private List<Scopes> scopes;

	public Integer getOfferId() {
		return offerId;
	}

	public String getDisclaimer() {
		return disclaimer;
	}

	public int getRewards() {
		return rewards;
	}

	public List<Creatives> getCreatives() {
		return creatives;
	}

	public List<Scopes> getScopes() {
		return scopes;
	}
}
