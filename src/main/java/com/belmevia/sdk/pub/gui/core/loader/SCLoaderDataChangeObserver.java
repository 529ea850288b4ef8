/*
 * Reloads a loader when an observed data source reports a change. onUpdate posts reload onto the
 * given Handler's thread. reload looks up the loader by id in the context's LoaderManager and
 * restarts it with the stored callbacks, forcing a load if it has already started. The context is
 * held weakly, so a context that has been released, or a loader that was never created, turns the
 * update into a no-op.
 */
package com.belmevia.sdk.pub.gui.core.loader;

import android.content.Loader;
import android.os.Handler;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.HandledObserver;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;

import java.lang.ref.WeakReference;
import java.util.Observable;

public class SCLoaderDataChangeObserver extends HandledObserver {
	private final WeakReference<ILoaderHandlerContext> 	_context;
	private final ILoaderhandler 						_loader;
	private final int 									_loaderId;
	
	public SCLoaderDataChangeObserver(ILoaderHandlerContext context, ILoaderhandler loader,
			int loaderId, Handler handler) {
		super(handler);
		 
		_context = new WeakReference<ILoaderHandlerContext>(context);
		this._loader = loader;
		this._loaderId = loaderId;
			
	}
	
	

	@Override
	protected synchronized void onUpdate(Observable observable, Object data) {  
		Ln.d("fc_db", "LoaderDataChangeObserver.onChange() - %s", this);
		 
		// Posting moves the LoaderManager calls onto the handler's thread, whichever thread
		// reported the change.
		this.getHandler().post(new Runnable() {
			@Override
			public void run() {
				SCLoaderDataChangeObserver.this.reload();
			}
		});
					
	}
	
	
	private synchronized void reload(){
		try{
			Ln.d("fc_tmp", "LoaderDataChangeObserver() - reload() - %s", this);
			ILoaderHandlerContext context = _context.get();
			if(context == null){
				Ln.w("fc_tmp", "* * * Warning: LoaderDataChangeObserver() - context  is null -> ignore this!");
				return;
			}
							
			Loader<Object> loader = context.getLoaderManager().getLoader(_loaderId);
			if(loader == null){
				Ln.w("fc_tmp", "* * * Warning: LoaderDataChangeObserver() - loader is null -> ignore this!");
				return;
			}							
			// restartLoader replaces the existing loader with a new one created through _loader's
			// callbacks with null arguments; the returned instance is the one checked next.
			loader = context.getLoaderManager().restartLoader(_loaderId, null, _loader);
			if(loader.isStarted()){
				Ln.d("fc_tmp", "LoaderDataChangeObserver() - loader has already started -> forceLoad - %s", this);
				loader.forceLoad();								
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
								
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("SCLoaderDataChangeObserver{");
		sb.append("_loaderId=").append(_loaderId);
		sb.append('}');
		return sb.toString();
	}
}
