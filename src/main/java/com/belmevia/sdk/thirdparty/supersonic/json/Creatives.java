package com.belmevia.sdk.thirdparty.supersonic.json;

import java.util.List;

/**
 * A creative of a Supersonic offer (gson).
 */
public class Creatives {
	private String title;
	private String url;
	private List<ComplimentaryCreatives> complimentaryCreatives;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public List<ComplimentaryCreatives> getComplimentaryCreatives() {
		return complimentaryCreatives;
	}
}
