/*
 * A mutable holder that lets a method hand a value back through an argument; set ignores a null
 * holder.
 */
package com.belmevia.sdk.pub.util;

public class Out<T> {
	public T value;
	
	public Out() {}
	
	public Out(T value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "Out{" +
				"value=" + value +
				'}';
	}

	public static <T> void set(Out<T> obj, T value) {
		if(obj != null)
			obj.value = value;
		
	}
}
