/*
 * Formats stack frames as "class.method:line" entries separated by blank lines, optionally
 * starting the output at the first frame that mentions a given string. Also wraps Thread.sleep so
 * that an interruption is reported as false.
 */
package com.belmevia.sdk.lib.util.extra;

public class ThreadExtra {

	public static String getCallStack() {
		// Starts at index 3, so the leading frames of the trace are left out.
		return stackTraceToString(Thread.currentThread().getStackTrace(), 3, null);
	}
	
	public static String stackTraceToString(StackTraceElement[] trace) {
		return stackTraceToString(trace, 0, null);
	}
	
	/**
	 * A start index past the last frame returns an error text instead of throwing. With
	 * stringOfInterest set, frames are skipped until one contains it; that frame and every later
	 * one are then kept. For example, frames A, B, C with interest "B" give " ... " followed by B
	 * and C. The " ... " marker appears only if the start frame itself was skipped.
	 */
	public static String stackTraceToString(StackTraceElement[] trace, int startElement, String stringOfInterest) {
		
		if(startElement > trace.length - 1)
			return "ThreadExtra.stackTraceToString() - invalid parameter: " + startElement + " / " + (trace.length - 1);
		
		final StringBuilder builder = new StringBuilder();
		final StringBuilder lineBuilder = new StringBuilder();
		
		boolean stringFound = false;
		
		for(int i = startElement; i < trace.length; ++i) {
			
			final StackTraceElement ste = trace[i];
			final String classname = ste.getClassName();
			final String methodName = ste.getMethodName();
			final int lineNumber = ste.getLineNumber();
			
			lineBuilder.setLength(0);
			lineBuilder.append(classname)
			.append(".")
			.append(methodName)
			.append(":")
			.append(lineNumber)
			.append("\n\n");
			
			final String line = lineBuilder.toString();
			boolean appendLine = true;
			if(!StringExtra.isNullOrEmpty(stringOfInterest)) {
				stringFound = stringFound || line.contains(stringOfInterest);
				appendLine = stringFound;
			}
			
			if(appendLine) {
			
				builder.append(classname)
				.append(".")
				.append(methodName)
				.append(":")
				.append(lineNumber)
				.append("\n\n");
				
				stringFound = true;
			}
			else if(i == startElement)
				builder.append(" ... ");
		}
		
		return builder.toString();
	}
	
	public static boolean sleep(long time) {
		try {
			Thread.sleep(time);
		}
		catch(Exception ex) {			
			ex.printStackTrace();
			return false;
		}
		return true;
	}
}
