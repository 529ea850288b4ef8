/*
 * Static and instance helpers for arrays: copying to lists, big-endian byte encoding, random
 * filling, short-to-double conversion, finding the largest value and building quoted,
 * separator-joined strings.
 */
package com.belmevia.sdk.lib.util.extra;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class ArraysExtra {

	public static <T> ArrayList<T> toArrayList(T[] array){
		
		ArrayList<T> ret = null;
		if(array == null) {
			ret = null;
		} else {

			ret = new ArrayList<T>(array.length);
			for(T curItem : array) {
				ret.add(curItem);
			}
		}
		return ret;
	}	
	
	
	/**
	 * Each short becomes two big-endian bytes; any exception, such as a null array, yields null.
	 */
	public byte[] toByteArray(short[] array) {
		byte[] ret = null;
		
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			for(short curShort : array) {
				dataStream.writeShort(curShort);
			}
			dataStream.flush();
			ret = byteStream.toByteArray();
		}
		catch(Exception e) {
		}
		
		return ret;
	}
	
	/**
	 * Fills the given array with pseudo-random values.
	 * 
	 * @param array : The array to be filled
	 * @param rand : The random number generator. If not spezified (=null) anew instance will be created 
	 */
	static public void fillArrayByRandom(short[] array, Random rand) {
		if(rand == null) {
			rand = new Random();
		}
		for(int i = 0; i < array.length; i++) {
			// The cast keeps only the low 16 bits of each random int.
			array[i] = (short)rand.nextInt();
		}
	}
	
	
	static public void shortToDoubleArray(short[] shortArray, double[] doubleArray) {
        if(shortArray.length != doubleArray.length) {
            throw new IllegalArgumentException();
        }

        for(int i = 0; i < shortArray.length; i++) {
            doubleArray[i] = shortArray[i];
        }
    }
	
	/**
	 * -1 if 'array' is empty
	 */
	static public int indexOfMax(double[] array) {
		if(array == null) {
			throw new IllegalArgumentException();
		}

		double max = Double.NEGATIVE_INFINITY;
		int ret = -1;

		for(int i = 0; i < array.length; i++) {
			// Strict comparison means ties keep the first index and NaN entries are never chosen,
			// so an all-NaN array also yields -1.
			if(array[i] > max) {
				max = array[i];
				ret = i;
			}
		}

		return ret;
	}
	
	/**
	 * Elements are backtick-quoted and rawExtra values appended unquoted after a separator:
	 * ["a","b"], ",", "x" gives `a`,`b`,x. An empty array with extras starts with the separator; a
	 * null array gives "" and ignores the extras.
	 */
	public static <T>
	String toQuotedConcatString(T[] array, String seperator, T...rawExtra) {
		StringBuilder builder;
		if(array == null) {
			return "";
		}
		else {
			builder = new StringBuilder();
			for(int i = 0; i < array.length; i++){
				T cur = array[i];
				builder.append("`").append(cur).append("`");
				if(i < array.length - 1) {
					builder.append(seperator);
				}
			}
		}
		
		if(rawExtra != null && rawExtra.length > 0) {
			builder.append(seperator);
			for(int i = 0; i < rawExtra.length; i++) {
				T cur = rawExtra[i];
				builder.append(cur);
				if(i < rawExtra.length - 1) {
					builder.append(seperator);
				}
				
			}
		}
		return builder.toString();
	}
	
}
