/*
 * Builds date and time formatters from the SDK's string-resource patterns, and resolves resource
 * names to ids and raw-resource URIs. Each formatter getter reads one pattern string and falls
 * back to the default SimpleDateFormat pattern when the string is empty. Name lookups go through
 * the SDK's application context, so C2CallSdk must be initialised before they are called.
 */
package com.belmevia.sdk.lib.util.extra;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class ResourcesExtra {
	/**
	 * A new SimpleDateFormat is built on every call, so callers never share one formatter
	 * instance. The three getters below follow the same rule, each with its own pattern resource.
	 */
	public static SimpleDateFormat getStdDateFormat(Resources r){
		String fmt = r.getString(R.string.sc_date_pattern_full);
		final SimpleDateFormat ret = StringExtra.isNullOrEmpty(fmt) ? new SimpleDateFormat() : new SimpleDateFormat(fmt);
		return ret;
	}
	
	public static SimpleDateFormat getStdTimeFormatWithoutDate(Resources r){
		String fmt = r.getString(R.string.sc_date_pattern_without_date);
		final SimpleDateFormat ret = StringExtra.isNullOrEmpty(fmt) ? new SimpleDateFormat() : new SimpleDateFormat(fmt);
		return ret;
	}
	
	public static SimpleDateFormat getStdTimeFormatShort(Resources r){
		String fmt = r.getString(R.string.sc_date_pattern_short_time);
		final SimpleDateFormat ret = StringExtra.isNullOrEmpty(fmt) ? new SimpleDateFormat() : new SimpleDateFormat(fmt);
		return ret;
	}

	public static SimpleDateFormat getStdDateWithoutTimeFormat(Resources r){
		String fmt = r.getString(R.string.sc_date_pattern_without_time);
		final SimpleDateFormat ret = StringExtra.isNullOrEmpty(fmt) ? new SimpleDateFormat() : new SimpleDateFormat(fmt);
		return ret;
	}

	public static int getId(String name){
		return getResource(name, "id");
	}
	
	/**
	 * The lookup runs against the SDK context's own package. Android's getIdentifier returns 0
	 * when no resource of that name and type exists.
	 */
	public static int getResource(String name, String resType){
		String pkg = C2CallSdk.instance().getContext().getPackageName();
		int id = C2CallSdk.instance().getContext().getResources().getIdentifier(name, resType, pkg);
		Ln.d("fc_tmp", "ResourcesExtra.getResource() - name: %s, type: %s -> 0x%s", name, resType, pkg, Integer.toString(id, 16));
		return id;
	}
	
	/**
	 * A null or empty name gives null. An unknown name gives id 0, which the int overload also
	 * turns into null.
	 */
	public static String getRawResourceUri(String name){
		String uri = null;
		if(!StringExtra.isNullOrEmpty(name)){
			int id = getResource(name, "raw");
			uri = getRawResourceUri(id);
		}
		return uri;
	}
	
	public static String getRawResourceUri(int id){
		return id == 0 ? null : String.format("android.resource://%s/%d", C2CallSdk.context().getPackageName(), id); 	
	}
	
	
}
