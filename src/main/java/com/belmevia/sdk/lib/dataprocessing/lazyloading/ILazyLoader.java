/*
 * Declares one load method that takes an Android Context and an integer contact id.
 */
package com.belmevia.sdk.lib.dataprocessing.lazyloading;

import android.content.Context;

public interface ILazyLoader {

	public void load(Context ctx, int contactId);
}
