/*
 * Keeps decoded bitmaps in a process-wide two-level cache: a hard LRU map of up to 40 entries
 * whose evicted bitmaps move into a soft-reference cache sized 20. Asynchronous requests enter a
 * bounded queue that one WorkingThread drains. It hands each URL to a five-thread pool, where
 * GetRemoteBitmapThread runs the blocking HTTP download and stores the result with put. Lookups
 * check the hard map and then the soft map, and URLs whose download threw are kept in a shared set
 * and refused from then on.
 */
package com.belmevia.sdk.pub.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.CallbackThread;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.util.extra.BitmapExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WebExtra;
import com.belmevia.sdk.pub.util.Out;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapCache extends Cache<String, Bitmap>{
	public static final int					ERROR_INVALID_URI		= -1;
	public static final int					ERROR_FETCHING_BITMAP	= -2;
    public static final int					ERROR_NONE				= 0;
    	
	private static final int 				__hardCacheSize 		= 40;
	private static final int 				__softCacheSize 		= 20;
	private static ExecutorService			__getRemoteImageThreadPool = Executors.newFixedThreadPool(5);
	
	private static BitmapCache				__instance = new BitmapCache(__hardCacheSize);
	private static SoftBitmapCache			_softCache = new SoftBitmapCache(__softCacheSize);
	private final int						_requestQueueLength 	= 200;
	private final ArrayBlockingQueue<RemoteImageRequest>	_requestQueue = new ArrayBlockingQueue<RemoteImageRequest>(_requestQueueLength);
	private WorkingThread					_workingThread;
	/**
	 * Synchronized because pool threads add to it while callers read it; getInvalidUris returns
	 * this same live set.
	 */
	private final Set<String>				_invalidUris = Collections.synchronizedSet(new HashSet<String>());
	
	private BitmapCache(int size) {
		super(size);
	}
	
	public static BitmapCache instance(){
		return __instance;
	}

	/**
	 * Returns list of invalid uris (e.g. all uris for which we have already tried to get a remote bitmap and it failed).
	 * 
	 * @return Set<String>
	 */
	public Set<String> getInvalidUris() {
		return _invalidUris;
	}
	
	public void getRemoteBitmap(String url, IThreadFinishedListener callback) {
		try {
			RemoteImageRequest request = new RemoteImageRequest(url, callback);
			// When 199 or more requests wait, the oldest is taken off the head so the new one
			// fits; with 199 queued the count drops to 198 and returns to 199 after add.
			if (_requestQueue.size() >= _requestQueueLength - 1) {
				if(!_requestQueue.isEmpty()){
					_requestQueue.take();
				}
			}
	
			_requestQueue.add(request);
	
			// The worker exits after three idle seconds, so a fresh one is started whenever the
			// previous one is gone.
			if (_workingThread == null || _workingThread.isAlive() == false) {
				_workingThread = new WorkingThread();
				_workingThread.setName("RemoteImage Worker");
				_workingThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	public Bitmap getLocalBitmap(String path) {
		return getLocalBitmap(path, null);
	}
	
	public Bitmap getLocalBitmap(String path, Out<Integer> error) {
		Bitmap bmp = null;
		if(StringExtra.isNullOrEmpty(path)){
			setError(error, ERROR_INVALID_URI);
		}
		else {
			// A path is looked up in the same cache as URLs first; a bitmap read from file is
			// returned without being cached and without setting error.
			bmp = getCachedRemoteBitmap(path);
			if(bmp != null){
				setError(error, ERROR_NONE);
			}
			else {
				try {
					bmp = BitmapExtra.fromFile(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return bmp;
	}

	public Bitmap getCachedRemoteBitmap(String url) {
		return get(url);
	}

	public Bitmap getRemoteBitmap(String url, Out<Integer> error) {
		Bitmap bmp = null;
		// Empty URLs and URLs that failed before report ERROR_INVALID_URI without any network
		// access.
		if(!StringExtra.isNullOrEmpty(url) && _invalidUris.contains(url) == false){
			bmp = getCachedRemoteBitmap(url);
			if (bmp == null) {
				// A downloaded bitmap is not cached by this method; GetRemoteBitmapThread stores
				// it after this returns.
				DefaultHttpClient httpClient = WebExtra.getClient(10000, 10000);

				HttpEntity entity = null;
				HttpGet httpGet = null;
				try {
					httpGet = new HttpGet(url);
					HttpResponse response = httpClient.execute(httpGet);
					// A non-200 answer with Location headers is retried recursively on the last
					// header's value; without one it reports ERROR_FETCHING_BITMAP, but the URL is
					// not marked invalid and may be tried again.
					if(response.getStatusLine().getStatusCode() != 200){
						// follow a redirect if the server sent one
						Header[] locationHeaders = response.getHeaders("Location");
						if(locationHeaders != null && locationHeaders.length != 0){
							String newUrl = locationHeaders[locationHeaders.length-1].getValue();
							bmp = getRemoteBitmap(newUrl, error);
							return bmp;
						}
						setError(error, ERROR_FETCHING_BITMAP);
						return null;
					}
					
					entity = response.getEntity();
					// The entity is read fully into memory before decoding; decodeStream may still
					// return null for data it cannot decode, which leaves error untouched.
					BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
					if (entity != null) {
							InputStream is = null;
							try {
								is = bufferedEntity.getContent();
								
								bmp = BitmapFactory.decodeStream(is);
							} catch (Exception e) {
								e.printStackTrace();
								setError(error, ERROR_FETCHING_BITMAP);
								Ln.e("fc_error", "* * * Error decoding remote bitmap: %s", url);
								// Returning here skips the outer catch, so a decode failure does
								// not put the URL into the invalid set.
								return null;
							} finally {
								if (is != null) {
									is.close();
								}
								entity.consumeContent();
							}
					}
				} catch (Exception e) {
					Ln.e("fc_error", e, "Error while getting remote bitmap: %s", url);
					setError(error, ERROR_FETCHING_BITMAP);
					// Any other exception, including a failing close in the finally block, adds
					// the URL to the set, so later calls refuse it.
					_invalidUris.add(url);
					if(httpGet != null)
						httpGet.abort();
					return null;
				}

			} else {
				setError(error, ERROR_NONE);
			}
		}
		else{
			setError(error, ERROR_INVALID_URI);
		}

		return bmp;
	}
	
	private static void setError(Out<Integer> error, int err){
		if(error != null)
			error.value = err;
	}

	@Override
	public synchronized Bitmap put(String key, Bitmap value) {
		return super.put(key, value);
	}
	
	/**
	 * Synchronized together with put because both change the map. The inherited map keeps
	 * insertion order, so a hit is removed and put again to become the newest entry, which gives
	 * least-recently-used eviction; a soft-cache hit is returned without being moved back into the
	 * hard map.
	 */
	public synchronized Bitmap get(String key) {
		Bitmap bmp = super.get(key);
		
	    if (bmp != null) {
	        // Item found. Reorder it.
	        remove(key);
	        put(key, bmp);
	    }
	    else {
	        SoftReference<Bitmap> ref = _softCache.get(key);

	        if (ref != null) {
	            // Item found in soft cache.
	            bmp = ref.get();

	            if (bmp == null) {
	                // The object has been GCed; remember to remove this
	                // reference in order to avoid polluting the cache.
	                _softCache.remove(key);
	            }
	        }
	    }

	    return bmp;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {

		// LinkedHashMap calls this after each insertion; when the 41st entry arrives, the eldest
		// bitmap goes into the soft cache as a SoftReference before the superclass returns true
		// and drops it from the hard map.
		if (size() > getCacheSize()) {
			_softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
		}
		
		return super.removeEldestEntry(eldest);
	}

	/**
	 * Inner class, so its download and put act on the enclosing singleton; the listener is handed
	 * to CallbackThread, and the bitmap and error code are read back through the getters.
	 */
	public class GetRemoteBitmapThread extends CallbackThread {
		private final String 	_url;
		private int		_error = 0;
		private Bitmap			_result;

		public GetRemoteBitmapThread(String url, IThreadFinishedListener listener) {
			super(listener);
			_url = url;
		}

		public Bitmap getBitmap() {
			return _result;
		}

		public String getUrl() {
			return _url;
		}

		public int getError() {
			return _error;
		}

		@Override
		protected void internalRun() {
			if (_url != null) {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
				Out<Integer> error = new Out<Integer>(ERROR_NONE);
				_result = getRemoteBitmap(_url, error);
				_error = error.value;
				if (_result != null) {
					put(_url, _result);
				}
			}
		}

	}

	private class RemoteImageRequest {
		public String 				url;
		public IThreadFinishedListener	callback;

		public RemoteImageRequest(String url, IThreadFinishedListener callback) {
			this.url = url;
			this.callback = callback;
		}
	}

	private class WorkingThread extends Thread {

		@Override
		public void run() {
			try {
				while (true) {
					// Waits up to three seconds for work; a timeout ends the thread, and an
					// interrupt ends it silently through the empty catch.
					RemoteImageRequest request = _requestQueue.poll(3, TimeUnit.SECONDS);

					if (request == null) {
						break;
					}

					__getRemoteImageThreadPool.execute(new GetRemoteBitmapThread(request.url, request.callback));
				}
			} catch (Exception exc) {

			}
		}

	}
	
	/**
	 * Wraps a hostname verifier: when the delegate rejects a host, each common name starting with
	 * "*." is checked again without those two characters, so "*.example.com" is tried as
	 * "example.com". The original exception is thrown only if every retry fails.
	 */
	class MyVerifier extends AbstractVerifier {
		private final X509HostnameVerifier delegate;
		
	    public MyVerifier(
	    		final X509HostnameVerifier delegate) {
	        super();
	        this.delegate = delegate;
	    }

	    @Override
	    public void verify(String host, String[] cns, String[] subjectAlts)
	        throws SSLException {
	    	boolean flag = false;
	    	try {
				this.delegate.verify(host, cns, subjectAlts);
			} 
	    	catch (SSLException e) {
				// retry wildcard names without their "*." prefix
				for(String str : cns) {
					if(str.startsWith("*.")) {
						try {
							String[] real = new String[]{str.substring(2)};
							this.delegate.verify(host, real, subjectAlts);
							flag = true;
						} catch(Exception ee) {
							
						}
					}
				}
				
				if (!flag) throw e;
			}
	    }

	}
}
