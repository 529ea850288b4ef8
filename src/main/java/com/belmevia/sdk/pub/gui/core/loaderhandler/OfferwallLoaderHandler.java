/*
 * Implements the Cursor loader-handler contract without loading anything: restart() returns at
 * once, and onCreateLoader, onLoadFinished, onLoaderReset, onCreate and onDestroy each throw
 * UnsupportedOperationException when called.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

public class OfferwallLoaderHandler implements ILoaderhandler<Cursor>{

	/**
	 * Returns without posting or restarting anything, so this is the one member that can be called
	 * without an exception.
	 */
	@Override
	public void restart() {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		throw new UnsupportedOperationException("Not implemented yet!");		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		throw new UnsupportedOperationException("Not implemented yet!");		
	}

	@Override
	public void onCreate() {
		throw new UnsupportedOperationException("Not implemented yet!");		
	}

	@Override
	public void onDestroy() {
		throw new UnsupportedOperationException("Not implemented yet!");		
	}

}
