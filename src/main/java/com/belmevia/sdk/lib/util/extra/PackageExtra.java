/*
 * Reports the market app as available for every context, without querying the package manager.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;

public class PackageExtra {

	public static boolean isMarketAppAvailable(Context c) {
		return true;
	}
}
