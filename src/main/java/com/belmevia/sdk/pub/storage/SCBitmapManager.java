/*
 * Keeps decoded bitmaps in a two-level memory cache and loads missing ones in the background,
 * delivering each one to the listeners registered for its URL. An asynchronous request registers
 * its listener in two synchronized maps and goes onto a bounded queue. A short-lived worker thread
 * drains that queue into a four-thread pool of GetRemoteBitmapRunnable tasks. Each task reads the
 * URL as a local file, as a rich-message image from the contact disk store or the download
 * manager, or through a plain HTTP GET. It then calls notifyRemoteBitmapLoaded, which fires and
 * unregisters every listener for that URL, while bitmaps pushed out of the hard cache move into a
 * soft-reference cache.
 */
package com.belmevia.sdk.pub.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.BitmapExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WebExtra;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.Out;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class SCBitmapManager extends Cache<String, Bitmap> {
    
    /**
     * Result codes written into the caller's Out<Integer>; negative values are failures, and a URI
     * gets ERROR_INVALID_URI both when it is empty and when an earlier fetch of it threw.
     */
    public static final int ERROR_INVALID_URI = -1;
    public static final int ERROR_FETCHING_BITMAP = -2;
    public static final int ERROR_NONE = 0;
    
    
    /**
     * Shared by all requests: at most four downloads run at once, and further tasks wait inside
     * the pool after the worker thread hands them over.
     */
    private static ExecutorService __getRemoteImageThreadPool = Executors.newFixedThreadPool(4);

    /**
     * One download job, built by the worker thread for each queued request; delivery goes through
     * notifyRemoteBitmapLoaded by URL, so every listener registered for that URL is served, not
     * only the one that queued it.
     */
    public class GetRemoteBitmapRunnable implements Runnable {
        private Bitmap _result;
        private String _url;
        /**
         * Starts as ERROR_NONE and is overwritten with whatever downloadRemoteBitmap left in the
         * Out holder.
         */
        private int _error = ERROR_NONE;
        private final Object _extraData;
        public GetRemoteBitmapRunnable(String url, IBitmapListener listener, Object extraData) { 
            _url = url;
            _extraData = extraData;
        }
        public Bitmap getBitmap() { return _result; }
        public String getUrl() { return _url; }
        public int getError() { return _error; }
        public Object getExtraData() { return _extraData; }
         
        @Override
        public void run() {
            try {
                if (_url != null) {
                    // Lowest priority so decoding on pool threads competes as little as possible
                    // with the app's other threads.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                    // Seeded with ERROR_NONE because only the plain HTTP branch of
                    // downloadRemoteBitmap writes an error code; the file, store and
                    // download-manager paths leave it untouched.
                    Out<Integer> error = new Out<Integer>(ERROR_NONE);
                    _result = downloadRemoteBitmap(_url, _extraData, error);
                    _error = error.value;

                    // Runs on the pool thread and fires even when _result is null, so listeners
                    // must cope with a null bitmap and must not assume they are on the UI thread.
                    notifyRemoteBitmapLoaded(_result, _url);
                    
                    // Cleared after delivery, so getBitmap and getUrl return null once run has
                    // finished; the bitmap lives on only in the cache and in the listeners.
                    _result = null;
                    _url = null;
                    
                }
            } catch(Exception ex) {
                // A throw before delivery skips notifyRemoteBitmapLoaded, so the URL's listeners
                // stay registered until deleteListener or a later load of the same URL.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Callback for asynchronous loads; onRemoteBitmapLoaded runs either at once on the caller's
     * thread after a cache hit or later on a pool thread.
     */
    public static interface IBitmapListener {
        public void onRemoteBitmapLoaded(Bitmap bitmap, String url);
        public int getDefaultPictureResource();
    }



    //################# ctor ######################

    private static final int __hardCacheSize= 30;
    /**
     * The hard cache holds up to 30 bitmaps strongly; entries pushed out go into a soft cache
     * sized 20, where the garbage collector may clear them.
     */
    private static final int __softCacheSize = 20;
    

    private static SCBitmapManager __instance = new SCBitmapManager(__hardCacheSize);
    private static SoftBitmapCache _softCache = new SoftBitmapCache(__softCacheSize);
    private final int _requestQueueLength = 200;
    /**
     * Capacity 200; add throws when the queue is full, which trimRequestQueueIfNecessary prevents
     * by dropping the oldest request first.
     */
    private final ArrayBlockingQueue<RemoteImageRequest> _requestQueue = new ArrayBlockingQueue<RemoteImageRequest>(_requestQueueLength);
    /**
     * The two maps mirror each other: a listener waits on at most one URL, and each URL maps to
     * every listener waiting on it; all changes to both go through the synchronized methods so
     * they stay consistent.
     */
    private final Map<String, Set<IBitmapListener> > _urlToListener = Collections.synchronizedMap(new HashMap<String, Set<IBitmapListener> >());
    private final Map<IBitmapListener, String> _listenerToUrl = Collections.synchronizedMap(new HashMap<IBitmapListener, String>());
    /**
     * URLs whose HTTP fetch threw; getRemoteBitmap refuses them without a network attempt for as
     * long as they stay in this set.
     */
    private final Set<String> _invalidUris = Collections.synchronizedSet(new HashSet<String>());
    private WorkingThread _workingThread;

    public static SCBitmapManager instance() { return __instance; }
    private SCBitmapManager(int size) {
        super(size); 

    }

    /**
     * Returns the live synchronized set, not a copy, so removals by the caller let those URLs be
     * fetched again.
     */
    public Set<String> getInvalidUris() {
        return _invalidUris;
    }

    /**
     * Delivers the bitmap to each listener for the URL, then clears both mappings so the next
     * request for this URL starts fresh. Because it holds the same lock as addListener and
     * deleteListener, the callbacks run while that lock is held.
     */
    public synchronized void notifyRemoteBitmapLoaded(Bitmap bitmap, String url) {
        Set<IBitmapListener> listeners = _urlToListener.get(url);
        if(listeners == null) {
            // Happens when every listener was removed, or when a duplicate request's download
            // finishes after the first one already delivered and cleared the entry.
            Ln.d("fc_tmp", "* * * * * BitmapManager.notifyRemoteBitmapLoaded() - no listner for url: %s", url);
        } else {

            for(IBitmapListener cur : listeners) {
                cur.onRemoteBitmapLoaded(bitmap, url);
                _listenerToUrl.remove(cur);
            }
            
            listeners.clear();
            _urlToListener.remove(url);
        }
    }


    /**
     * Unregisters a listener from whatever URL it was waiting on; an unknown listener looks up a
     * null URL, finds no set and changes nothing.
     */
    public synchronized void deleteListener(IBitmapListener listener) {
        if (listener != null) {
            String url = _listenerToUrl.get(listener);
            _listenerToUrl.remove(listener);
            
            Set<IBitmapListener> listeners = _urlToListener.get(url);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
        
    }

    private synchronized void addListener(IBitmapListener listener, String url) {
        if(listener != null && url != null) {
        	
        	// Removing first keeps the one-URL-per-listener rule: a listener still waiting on URL
        	// A that asks for URL B is taken off A's set and is told only about B.
        	deleteListener(listener);
        	_listenerToUrl.put(listener, url);


            Set<IBitmapListener> listeners = _urlToListener.get(url);
            if(listeners == null) {
                listeners = new HashSet<IBitmapListener>();
                _urlToListener.put(url, listeners);
            }
            listeners.add(listener);
        }
    }

    /**
     * Tries the sources in order: a local file path, then for rich-message image types the
     * contact's disk store followed by the download manager, and otherwise an HTTP GET that also
     * reads and fills the memory cache. A disk-store hit is returned without being put in the
     * memory cache.
     */
    private Bitmap downloadRemoteBitmap(String uri, Object extraData, Out<Integer> error) {
        Bitmap bitmap = BitmapExtra.fromFile(uri);
        if (bitmap != null) {
            Ln.d("fc_tmp", "SCBitmapManager.downloadRemoteBitmap() - from file: %s bitmap");
            
        } else {
            SCRichMessageType type = SCRichMessageType.create(uri);
            if (type == SCRichMessageType.UserImage || type == SCRichMessageType.Image) {
                
                // Non-null only when extraData is an SCFriendData whose stored image is present
                // and not outdated.
                bitmap = getStoredImage(uri, extraData);
                if (bitmap != null) {
                    return bitmap;
                }
                
                InputStream is = SCDownloadManager.instance().getInputStream(uri);
                if (is != null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        try { is.close(); } catch (Exception ex) { }
                    }
                    if (bitmap != null) {
                        // Only a successfully decoded bitmap is cached and, for a contact, written
                        // to the disk store together with its modification time.
                        put(uri, bitmap);
                        
                        if (extraData instanceof SCFriendData) {
                            SCUserImageStore.instance().store(uri, bitmap, (SCFriendData)extraData);
                        }
                    }
                }
            } else {
                // HTTP branch: it repeats the cache lookup and the invalid-URI check, and is the
                // only branch that sets the error code.
                bitmap = getRemoteBitmap(uri, true, error);                
            }
        }
        
        return bitmap;
    }


    
    
    /**
     * Asks the disk store only when extraData is an SCFriendData, and rejects an image the store
     * reports as outdated, so the caller falls through to a fresh download.
     */
    public Bitmap getStoredImage(String uri, Object extraData) {
        Out<Boolean> isDirty = new Out<Boolean>();
        
        Bitmap bitmap = null;
        if (extraData instanceof SCFriendData) {
            bitmap = SCUserImageStore.instance().get(uri, (SCFriendData)extraData, isDirty);
        }
        
        Ln.d("fc_tmp", "SCBitmapManager.getStoredImage() - fromDisk: %s, dirty: %b", uri, isDirty.value);
        
        // isDirty.value is unboxed only when a bitmap came back, and the store always sets it on
        // that path; a dirty hit is thrown away.
        if (bitmap == null || isDirty.value) {
            bitmap = null;
        }
        
        return bitmap;
    }
    
    //################### public interface #######################
    public Bitmap getRemoteBitmap(String uri, Out<Integer> error) {
        // Blocking variant for callers without a listener: it answers from memory or downloads on
        // the calling thread, and passes null extraData, so the contact disk store is never
        // consulted.
        Bitmap result = null;
        try {
            Bitmap cache = getCachedRemoteBitmap(uri);
            if(cache != null) {
                Ln.d("fc_tmp", "########BitmapManager.getRemoteBitmap() - cache hit - %s", uri);
                result = cache;
            } else {
                result = downloadRemoteBitmap(uri, null, error);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Non-blocking variant: a cache hit is delivered at once on the caller's thread; a miss
     * registers the listener, queues the request and makes sure a worker thread is draining the
     * queue.
     */
    public void getRemoteBitmap(String uri, IBitmapListener listener, Object extraData) {
        if(uri != null && listener != null) {
            try {
                Bitmap cache = getCachedRemoteBitmap(uri);
                if(cache != null) {
                    Ln.d("fc_tmp", "########BitmapManager.getRemoteBitmap() - cache hit - %s", uri);
                    listener.onRemoteBitmapLoaded(cache, uri);
                } else {
                    addListener(listener, uri);
                    RemoteImageRequest request = new RemoteImageRequest(uri, listener, extraData);
                    // Trim before adding so the bounded queue never overflows.
                    trimRequestQueueIfNecessary();
                    _requestQueue.add(request);
                    // The worker exits after 3 idle seconds, so a dead or missing worker is
                    // replaced by a new thread, since a finished Thread cannot be started again.
                    if(_workingThread == null || _workingThread.isAlive() == false) {
                        _workingThread = new WorkingThread();
                        _workingThread.setName("RemoteImage Worker");
                        _workingThread.start();
                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Ln.e("fc_error", "* * * Error: BitmapManager.getRemoteBitmap() - invalid parameters: %s / %s", uri, listener);
        }
    }
    //############## end public interface #######################

    private void trimRequestQueueIfNecessary() throws InterruptedException{
        // With capacity 200 and 199 requests queued, the head (oldest) request is taken and its
        // listener unregistered, leaving 198 before the new one is added; that dropped listener is
        // never called back.
        if(_requestQueue.size() >= _requestQueueLength - 1) {
            if(_requestQueue.isEmpty() == false) {
                RemoteImageRequest request = _requestQueue.take();
                if(request != null) {
                    deleteListener(request.listener);
                }
            }
        }
    }

    /**
     * Looks only in memory, first the hard cache and then the soft cache; it never touches disk or
     * network.
     */
    public Bitmap getCachedRemoteBitmap(String uri) {
        return get(uri);
    }

    /**
     * Synchronous HTTP fetch. Empty or previously failing URIs give null with ERROR_INVALID_URI, a
     * cache hit gives ERROR_NONE, and a successful download leaves the error value as the caller
     * set it.
     */
    public Bitmap getRemoteBitmap(String uri, boolean addToCache, Out<Integer> error) {
        Bitmap result = null;

        if(!StringExtra.isNullOrEmpty(uri) && !_invalidUris.contains(uri)) {
            result = getCachedRemoteBitmap(uri);
            if(result == null) {
                
                DefaultHttpClient client = WebExtra.getClient(10000, 10000);
                HttpResponse response;
                HttpEntity entity;
                InputStream is = null;
                HttpGet get = null;
                try {

                    get = 
                            new HttpGet(uri);
                    response = client.execute(get);

                    final int status = response.getStatusLine().getStatusCode();                   	
                    
                    // Any status other than 200 is treated as a redirect if it carries a Location
                    // header, otherwise as a failure; a plain failure here does not put the URI on
                    // the invalid list.
                    if(status != HttpStatus.SC_OK) {
                    	Header[] headers = response.getHeaders("Location");
                    	if (headers == null || headers.length == 0) {
                    		setError(error, ERROR_FETCHING_BITMAP);
                    		return null;
                    	} else {
                    		// With several Location headers the last one wins; the recursive call
                    		// caches the bitmap under the redirect target, so a later lookup of
                    		// the original URI misses the cache and requests again.
                    		String location = headers[headers.length-1].getValue();
                    		return getRemoteBitmap(location, addToCache, error);
                    	}
                    	
                    }
                    entity = response.getEntity();
                    BufferedHttpEntity buf = new BufferedHttpEntity(entity);
                    if(entity != null) {
                        try {
                            is = buf.getContent();
                            result = BitmapFactory.decodeStream(is);
                            if(addToCache) {
                                put(uri, result);
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                            // Decode failures are reported but, unlike errors outside this block,
                            // do not mark the URI invalid.
                            result = null;
                            setError(error, ERROR_FETCHING_BITMAP);
                            Ln.e("fc_error", "* * * Error decoding remote bitmap: %s", uri);

                        } finally {
                            if(is != null) { is.close(); }
                            // Consuming the original entity finishes reading its content even
                            // after a failed decode.
                            entity.consumeContent();
                        }
                    }
                } catch(Exception ex) { 
                    result = null;
                    Ln.e("fc_error", ex, "Error while getting remote bitmap: %s", uri);
                    setError(error, ERROR_FETCHING_BITMAP);
                    // From now on every request for this URI returns null at once with
                    // ERROR_INVALID_URI.
                    _invalidUris.add(uri);
                    if(get != null) { 
                        // Aborting the request drops its connection after a failure.
                        get.abort(); 
                    }
                }
            } else {
                setError(error, ERROR_NONE);
            }
        } else {
            setError(error, ERROR_INVALID_URI);
        }

        return result;
    }


    /**
     * Lets every caller pass null for error when it does not need the code.
     */
    private static void setError(Out<Integer> error, int err) {
        if(error != null) {
            error.value = err;
        }
    }

    /**
     * Synchronized so writes from pool threads share the lock used by get and the listener
     * methods.
     */
    @Override
    public synchronized Bitmap put(String key, Bitmap value) {
        return super.put(key, value);
    }

    /**
     * Two-level lookup: a hard-cache hit is removed and put back so it becomes the newest entry; a
     * miss checks the soft cache, drops a cleared reference, and returns a still-live bitmap
     * without moving it back to the hard cache.
     */
    public synchronized Bitmap get(String key) {

        Bitmap result = super.get(key);
        if(result != null) {
            remove(key);
            put(key, result);
        } else { // hard cache miss -> search soft
            SoftReference<Bitmap> ref = _softCache.get(key);
            if(ref != null) {
                result = ref.get();
                if(result == null) {
                    _softCache.remove(key);
                }
            }
        }
        return result;
    }

    /**
     * Before the superclass decides on eviction, an over-full hard cache copies its eldest entry
     * into the soft cache; for example, the 31st bitmap pushes the oldest of the 30 into soft
     * storage, where it can still be found until the collector clears it.
     */
    @Override
    protected boolean removeEldestEntry(java.util.Map.Entry<String, Bitmap> eldest) {
        if(this.size() > this.getCacheSize()) {
            _softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));      
        }
        return super.removeEldestEntry(eldest);
    }


    /**
     * Queued unit of work; the worker copies its three fields into a GetRemoteBitmapRunnable.
     */
    private class RemoteImageRequest {
        public String url;
        public IBitmapListener listener;
        public Object extraData;
        public RemoteImageRequest(String url, IBitmapListener listener, Object extraData) {
            this.url = url; this.listener = listener; this.extraData = extraData;
        }
    }

    /**
     * Only feeds the pool: each request is handed on as soon as it is taken, so the pool, not this
     * thread, does the downloading. It ends after 3 seconds with an empty queue, and any exception
     * also ends it without a trace.
     */
    private class WorkingThread extends Thread {
        public void run() {
            try {
                for(;;) {
                    RemoteImageRequest request = _requestQueue.poll(3, TimeUnit.SECONDS);
                    if(request == null) {
                        break;
                    }
                    __getRemoteImageThreadPool.execute(new GetRemoteBitmapRunnable(request.url, request.listener, request.extraData));
                }
            }catch(Exception ex){}
        }
    }


	/**
	 * Hostname check that first asks the wrapped verifier and, on failure, retries each
	 * certificate CN that starts with "*." with those two characters removed, so a CN of *.name
	 * can match the host name itself. The original exception is rethrown only if no retry
	 * succeeds.
	 */
	static class MyVerifier extends AbstractVerifier {

		private final X509HostnameVerifier delegate;

		public MyVerifier(final X509HostnameVerifier delegate) {
			this.delegate = delegate;
		}

		@Override
		public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
					boolean ok = false;
					try {
					    delegate.verify(host, cns, subjectAlts);
					} catch (SSLException e) {
						// retry wildcard names without their "*." prefix
						for (String value : cns) {
							if (value.startsWith("*.")) {
								try {
								delegate.verify(host, new String[]{value.substring(2)}, subjectAlts);
								ok = true;
								} catch (Exception e1) {
									
								}
							}
						}
						if (!ok) throw e;
					}
		
		}

	}




}
