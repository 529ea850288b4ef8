/*
 * Copies a set into a new ArrayList in the set's iteration order, and maps null to null.
 */
package com.belmevia.sdk.lib.util.extra;

import java.util.ArrayList;
import java.util.Set;

public class SetsExtra {
	public static<T> ArrayList<T> toArrayList(Set<T> set){
		ArrayList<T> ret = null;
		if(set == null)
			ret = null;
		else{
			ret = new ArrayList<T>(set.size());
			for(T curItem : set)
				ret.add(curItem);
		}
		
		return ret;
	}
}
