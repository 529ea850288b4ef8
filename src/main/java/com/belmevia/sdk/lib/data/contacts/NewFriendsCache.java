/*
 * A single shared HashSet of strings, created when the class loads and returned by instance().
 */
package com.belmevia.sdk.lib.data.contacts;

import java.util.HashSet;

public class NewFriendsCache extends HashSet<String>{
	private static final long serialVersionUID = -7045009077229510181L;
	public static NewFriendsCache instance(){
		return __instance;
	}
	
	private static NewFriendsCache __instance = new NewFriendsCache();
	
}
