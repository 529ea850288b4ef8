/*
 * Holds, in one shared set, the S3 keys whose download failed, so AwsHandler.getS3Object can
 * return null for them without sending another request. The shown code never removes an entry.
 * Every constructor is private, which keeps the single instance.
 */
package com.belmevia.sdk.thirdparty.amazon;

import java.util.Collection;
import java.util.HashSet;

public class AwsErrorCache extends HashSet<String> {
	private static final long serialVersionUID = 5926089978374232651L;
	
	private static AwsErrorCache __instance = new AwsErrorCache();

	public static AwsErrorCache instance(){
		return __instance;
	}
	
	private AwsErrorCache() {
		super();
	}

	private AwsErrorCache(Collection<? extends String> collection) {
		super(collection);
	}

	private AwsErrorCache(int capacity, float loadFactor) {
		super(capacity, loadFactor);
	}

	private AwsErrorCache(int capacity) {
		super(capacity);
	}

}
