package com.belmevia.sdk.thirdparty.supersonic.json;

/**
 * A scope (category) of a Supersonic offer (gson).
 */
public class Scopes {
	private Integer id;

	public Integer getId() {
		return id;
	}
}
