/*
 * Shared base for the SDK's loader callbacks. It defines fixed loader ids and a helper that starts
 * or restarts a loader. Its finish hook makes the list view lay out its rows again, but only for
 * the handler's own loader id. Subclasses supply the list view and set that id. cancelLoad checks
 * once per process whether loaders expose a public cancelLoad method, and calls it only if they
 * do.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.app.LoaderManager;
import android.content.Loader;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

import java.lang.reflect.Method;

abstract public class SCBaseLoaderHandler<L> implements ILoaderhandler<L> {
	
	
	public static final int LOADER_MESSAGES= 0;
	public static final int LOADER_CONTACTS = 1;
	public static final int LOADER_CONTACT_EXTRA = 2;
	public static final int LOADER_GROUP_MEMBERS = 3;
	public static final int LOADER_MESSAGES_HISTORY = 4;
	public static final int LOADER_USER_MESSAGES = 5;
	public static final int LOADER_BOARD_MESSAGES = 6;
	public static final int LOADER_ADDRESSBOOK = 7;
	
	/**
	 * Three-state cache shared by all handlers. It is null until the first cancelLoad call, then
	 * fixed to the result of probing that first loader's class.
	 */
	private static Boolean __isCancelLoadAvailable = null;
	/**
	 * Defaults to 0, the same value as LOADER_MESSAGES, until setLoaderId is called.
	 */
	private int _loaderId;
	
	/**
	 * A missing or reset loader is created through initLoader and force-loaded at once. A live
	 * loader is restarted instead, which also rebinds it to the given callbacks.
	 */
	public static void initLoaderHandler(ILoaderhandler<?> loaderHandler, ILoaderHandlerContext activity, int loaderId) {
		Ln.d("fc_tmp", "BaseLoaderHandler.initLoaderHandler() - %s", loaderHandler);
		LoaderManager lm = activity.getLoaderManager();
		Loader<?> loader = lm.getLoader(loaderId);
		if(loader == null || loader.isReset()) {
			lm.initLoader(loaderId, null, loaderHandler).forceLoad();
		}
		else {
			lm.restartLoader(loaderId, null, loaderHandler);
		}
	}
	
	public int getLoaderId() {
		return _loaderId;
	}

	public void setLoaderId(int loaderId) {
		this._loaderId = loaderId;
	}

	@Override
	public void onLoadFinished(Loader<L> loader, L data) {
		
		Ln.d("fc_tmp", "SCBaseLoaderHandler.onLoadFinished() - loaderId: %d / %d", loader.getId(), getLoaderId());
		
		// Loads finished for other ids skip the relayout.
		if(loader.getId() == getLoaderId()) {
			onWorkaroundListUpdateIssue(loader, data);
		}
		
	}
	
	/**
	 * Calls ListView's non-public layoutChildren through reflection so the rows are rebuilt from
	 * the new data at once. A null list is only logged, and any reflection failure is printed, so
	 * the load callback still completes.
	 */
	protected void onWorkaroundListUpdateIssue(Loader<L> loader, L data) {
		Ln.d("fc_tmp", "SCBaseLoaderHandler.onWorkaroundListUpdateIssue()");
		try {
			ListView list = getListView();
			if(list == null) {
				Ln.w("fc_tmp", "* * * Warning: SCBaseLoaderHandler.onWorkaroundListUpdateIssue() - list is null");
			}
			else {
				Method m = ListView.class.getDeclaredMethod("layoutChildren");
				Ln.d("fc_tmp", "SCBaseLoaderHandler.onWorkaroundListUpdateIssue() - method 'layoutChildren()': %s", m);
				m.setAccessible(true);
				m.invoke(list);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	abstract public ListView getListView();
	
	protected void cancelLoad(Loader<?> l) {
		
		
		// The result is probed only once, with the first loader passed in, and then reused for
		// every loader.
		if(__isCancelLoadAvailable == null) {
			try {
				Method m = l.getClass().getMethod("cancelLoad");
				__isCancelLoadAvailable = m != null;
			}
			catch(Exception ex) {
				__isCancelLoadAvailable = false;
			}
		}
		Ln.d("tmp", "SCBaseLoaderHandler.cancelLoad() - id: %d, this: %s, avaliable: %b", l.getId(), this, __isCancelLoadAvailable);
		
		if(__isCancelLoadAvailable) {
			
			// Any Throwable from cancelLoad is logged and swallowed.
			try {
				l.cancelLoad();
			}
			catch(Throwable e) {
				Ln.e("fc_error", "* * * SCBaseLoaderHandler.cancelLoad() - exception: %s", e.toString());
			}
		}
	}

}
