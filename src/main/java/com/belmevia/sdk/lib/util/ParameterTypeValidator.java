/*
 * Checks argument arrays against expected classes for one to four positions, plus null scans of
 * varargs. A validate overload succeeds only when the count matches exactly, no expected class is
 * null, and each element is an instance of its class.
 */
package com.belmevia.sdk.lib.util;

public class ParameterTypeValidator {
	
	
	public static boolean validate(Class c1, Object ... data) {
		// Example: validate(String.class, "a") is true; validate(String.class, null) is false
		// because isInstance(null) is false. Two elements fail because the length must be exactly
		// 1.
		boolean result = (data.length == 1 && !hasNull(c1));
		if(result)
			result = 
				c1.isInstance(data[0]);

		return result;
	}
		
	public static boolean validate(Class c1, Class c2, Object ... data) {
		boolean result = (data.length == 2 && !hasNull(c1, c2));
		if(result)
			result = c1.isInstance(data[0]) &&
		            c2.isInstance(data[1]);
		

		return result;
	}
	
	public static boolean validate(Class c1, Class c2, Class c3, Object ... data) {
		boolean result = (data.length == 3 &&  !hasNull(c1, c2, c3));
		if(result)
			result = c1.isInstance(data[0]) &&
		            c2.isInstance(data[1]) && c3.isInstance(data[2]);
		
		return result;
	}
	
	public static boolean validate(Class c1, Class c2, Class c3, Class c4, Object ... data) {
		boolean result = (data.length == 4 && !hasNull(c1, c2, c3, c4));
		if(result)
			result = c1.isInstance(data[0]) &&
		            c2.isInstance(data[1]) && c3.isInstance(data[2]) && c4.isInstance(data[3]);
		
		return result;
	}
	
	/**
	 * True for an empty argument list; it stops at the first null.
	 */
	public static boolean notNull(Object ... args) {
		boolean result = true;
		for(Object cur : args) {
			if(cur == null) {
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Exact inverse of notNull, and also false for an empty argument list.
	 */
	public static boolean hasNull(Object ... args) {
		boolean result = false;
		for(Object cur : args) {
			if(cur == null) {
				result = true;
				break;
			}
		}
		
		return result;
	}

}
