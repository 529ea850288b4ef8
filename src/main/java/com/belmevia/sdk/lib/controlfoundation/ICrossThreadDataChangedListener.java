package com.belmevia.sdk.lib.controlfoundation;

import android.os.Handler;

/**
 * Callback contract: receive changed data as a plain Object, and expose a Handler.
 */
public interface ICrossThreadDataChangedListener {
	public void onDataChanged(Object data);

	public Handler getHandler();
}
