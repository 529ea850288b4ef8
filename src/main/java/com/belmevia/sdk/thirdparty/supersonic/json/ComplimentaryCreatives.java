package com.belmevia.sdk.thirdparty.supersonic.json;

/**
 * An image of a Supersonic creative (gson); raw is its URL.
 */
public class ComplimentaryCreatives {
	private Integer width;
	private Integer height;
	private String raw;

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}

	public String getRaw() {
		return raw;
	}
}
