/*
 * A mutable generic pair with public fields; toString renders it as [first, second], e.g. [a, 1].
 */
package com.belmevia.sdk.lib.util.simpletypes;

public class KeyValuePair<K, V> {
	public K first;
	public V second;
	
	public KeyValuePair(K key_, V value_){
		first = key_;
		second = value_;
	}

	@Override
	public String toString() {
		return "[" + first + ", " + second + "]";
	}
	
	
}
