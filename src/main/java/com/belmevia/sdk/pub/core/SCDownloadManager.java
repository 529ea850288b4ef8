package com.belmevia.sdk.pub.core;

import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.core.UserSecurityManager;
import com.belmevia.sdk.lib.data.core.CommunicationError;
import com.belmevia.sdk.lib.util.extra.FileExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.events.SCDownloadEvent;
import com.belmevia.sdk.pub.facade.SCSecurityFacade;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;
import com.belmevia.sdk.pub.richmessage.SCDownloadState;
import com.belmevia.sdk.pub.storage.Cache;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that copies S3 objects, addressed by key, into local files. It runs either on the
 * calling thread or on a pool of four threads, and reports status to one listener per key and to
 * the event bus.
 */
public class SCDownloadManager {
	private static final SCDownloadManager __instance = new SCDownloadManager();
	private final ExecutorService _executor = Executors.newFixedThreadPool(4);
	private final Cache<String, String> _cache = new Cache<String, String>(500);
	/**
	 * The two maps mirror each other, so a listener can be found by key and a key by listener.
	 * addListener and removeListener keep both in step.
	 */
	private final Map<String, IDownloadListener> _keyToListenerMap = Collections.synchronizedMap(new HashMap<String, IDownloadListener>());
	private final Map<IDownloadListener, String> _liistenerToUrlKey = Collections.synchronizedMap(new HashMap<IDownloadListener, String>());
	/**
	 * Keys whose download has started and has not yet finished or failed. A second start for the
	 * same key returns early.
	 */
	private final Set<String> _pendingDownloads = Collections.synchronizedSet(new HashSet<String>());

	public static SCDownloadManager instance(){
		return __instance;
	}



	/**
	 * Returns false and stores nothing when either argument is null. A key holds one listener, and
	 * adding another for the same key replaces it.
	 */
	public synchronized boolean addListener(IDownloadListener listener, String urlKey){
		if(listener != null && urlKey != null){
			_keyToListenerMap.put(urlKey, listener);
			_liistenerToUrlKey.put(listener, urlKey);
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the listener was registered; its key entry is dropped as well.
	 */
	public synchronized boolean removeListener(IDownloadListener listener){
		if(listener != null){
			String urlKey = _liistenerToUrlKey.remove(listener);
			if(urlKey != null){
				_keyToListenerMap.remove(urlKey);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when the AWS handler is unavailable, when no object is found, or on any
	 * throwable. The caller owns the returned stream and must close it.
	 */
	public synchronized InputStream getInputStream(String key){
		if (!AwsHandler.isAvailable("SCDownloadManager.getInputStream()")) {
			return null;
		}
		try {
			final S3Object obj = (S3Object) AwsHandler
					.instance().getS3Object(key);

			if (obj == null) {
				Ln.e("fc_error",
						"* * * Warning DownloadManager.download() - Unable to get S3Object for: %s",
						key);
				return null;
			}
			Ln.d("fc_downloadmanager", "getInputStream(): %s", key);
			return new BufferedInputStream(obj.getObjectContent());

		} catch (final Throwable e) {
			e.printStackTrace();
		}
		return null;

	}



	public synchronized String startDownload(String key, String destination, SCDownloadType downloaType, IDownloadListener listener, boolean threaded, Object arg){
		return startDownload(key, destination, null, downloaType, listener, threaded, arg);
	}
	/**
	 * Returns the destination when the download succeeds or is already pending, and null for a
	 * null key or a failed synchronous download. In threaded mode the destination comes back
	 * before any byte is written, so completion is only seen through the listener or
	 * SCDownloadEvent.
	 */
	public synchronized String startDownload(final String key, String destination, final String senderid, SCDownloadType downloaType, IDownloadListener listener, boolean threaded, Object arg){
		try{
			Ln.d("fc_downloadmanager", "SCDownloadManager.startDownload() - %s / %s", key, destination);
			if(key == null){
				return null;
			}
				if(_pendingDownloads.contains(key)){
					Ln.d("fc_downloadmanager", 
							"SCDownloadManager.startDownload() - download already starded: %s", 
							key);
					return destination;
				}
				// Removing first detaches the listener from any earlier key, so it only hears
				// about this download.
				removeListener(listener);
				addListener(listener, key);
				// Marked before the job runs, so a repeated call for the same key returns early
				// instead of starting a second copy.
				_pendingDownloads.add(key);
				final DownloadFile downloadRunnable = new DownloadFile(key, destination, senderid, downloaType, listener, arg);
				if(threaded){
					// This short thread only hands the job to the pool; the transfer itself runs
					// on one of the four pool threads.
					new Thread(){
						@Override
						public void run(){
							SCDownloadManager.this._executor.execute(downloadRunnable);
						}
					}
					.start();

				}else{
					downloadRunnable.run();
					// Only the synchronous path can read the error here, because only then has the
					// job already finished.
					if(downloadRunnable.getError() != 0){
						Ln.w("* * * Warning: SCDownloadManager.run() - Download failed with error: %d (mediaKey: %s)", downloadRunnable.getError(), key);
						return null;
					}
				}

			return destination;
		}catch(Exception e){
			e.printStackTrace();
			onError(key);
			return null;
		}
	}

	/**
	 * Clears the pending mark so the same key can be downloaded again.
	 */
	private void onError(final String key){
		_pendingDownloads.remove(key);
	}

	/**
	 * One download job. _error stays 0 on success. It becomes -1 on any exception, on a missing
	 * object, or when AWS is unavailable, and -100 when S3 rejects the request for clock
	 * skew.
	 */
	private class DownloadFile implements Runnable{
		private final String _key;
		private final String _destination;
		private final String _senderId;

		private final SCDownloadType _downloadType;
		private final Object _arg;
		private final IDownloadListener _listener;
		private int _error;

		public DownloadFile(String key, String destination, String senderId, SCDownloadType downloaType, IDownloadListener listener, Object arg){
			super();
			_key = key;
			_destination = destination;
			_senderId = senderId;
			_listener = listener;
			_downloadType = downloaType;
			_arg = arg;
		}

		public int getError(){
			return _error;
		}

		/**
		 * Decrypts the downloaded file in place with the user's private key. If the sender id
		 * names a group that has a stored key pair, the group's private key is used instead. Any
		 * failure leaves the file as downloaded.
		 */
		public void handleDecryption(String destination){

			PrivateKey pk = SCSecurityFacade.instance().getPrivateKey();

			if(!StringExtra.isNullOrEmpty(_senderId)){
				try {
					SCFriendData friend = (SCFriendData) SCFriendData.dao().queryForId(_senderId);
					Ln.d("fc_tmp", "DownloadFile.handleDecryption() - Resolved Sender: %s", friend);
					if(friend != null && friend.getManager().isGroup()){

						KeyPair kp = SCFriendGroup.loadKeyPair(C2CallSdk.context(), _senderId);
						Ln.d("fc_tmp", "DownloadFile.handleDecryption() - loaded group key: %s", kp);
						if(kp != null){
							pk = kp.getPrivate();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			Ln.d("fc_tmp", "SCDownloadManager.handleDecryption() - file: %s - has prvkey: %s", destination, pk != null);

			if(pk != null){
				try{
					File outFile = new File(destination);
					if(!outFile.exists()){
						Ln.w("fc_tmp", "* * * Warning SCDownloadManager.handleDecryption() - file does not exist: %s", destination);
						return;
					}
					String file = UserSecurityManager.decryptFile(C2CallSdk.context(), destination, pk);

					if(file == null){
						Ln.w("fc_tmp", "SCDownloadManager.handleDecryption() - this file is not encrypted");
					}else{
						Ln.d("fc_tmp", "SCDownloadManager.handleDecryption() - decrypted file to: %s", file);
						// The decrypted copy overwrites the download, so on success listeners find
						// plaintext at the original destination.
						FileExtra.copyfile(file, destination);
						Ln.d("fc_tmp", "SCDownloadManager.handleDecryption() - done.");
					}

				}catch(Exception e){
					e.printStackTrace();
				}
			}

		}

		@Override
		public void run() {
			if (!AwsHandler.isAvailable("SCDownloadManager.run()")) {
				_error = CommunicationError.General;
				onError(_key);
				if(_listener != null){
					_listener.onDownloadStatus(_key, _destination, SCDownloadState.Error, _downloadType, getErrorArgs(CommunicationError.General));
				}
				return;
			}
			try {
				final S3Object obj = (S3Object) AwsHandler.instance().getS3Object(_key);
				
				if (obj != null) {
					Ln.d("fc_downloadmanager",
							"DOWNLOAD: %s / %s / %s, arg: %s", _key, _downloadType, _destination, _arg);

					notifyDownloadStatus(_key, _destination, SCDownloadState.Started, _downloadType, _arg);

					//init
					long total = 0;
					long count = 0;
					ObjectMetadata metadata = obj.getObjectMetadata();
					long fileLength = metadata.getContentLength();

					//setup input stream
					InputStream input = new BufferedInputStream(obj.getObjectContent());

					//setup output stream
					OutputStream output = new FileOutputStream(_destination);
					byte data[] = new byte[1024];

					//start downloading
					while ((count = input.read(data)) != -1) {
						total += count;
						output.write(data, 0, (int) count);
						// Percent of the content length; for example, 51200 of 204800 bytes gives
						// 25.
						int percent = (int) (total * 100 / fileLength);
						notifyDownloadProgress(_key, _destination, percent, _downloadType);
					}
					output.flush();
					output.close();
					input.close();

					// Decryption runs before Finished is reported, so listeners are not told to
					// open a file that is still encrypted.
					handleDecryption(_destination);

					Ln.d("fc_downloadmanager", "SCDownloadManager.run() - Download finished: %s / %s / %s, arg: %s, listener: %s", _key, _downloadType, _destination, _arg, _listener);
					notifyDownloadStatus(_key, _destination, SCDownloadState.Finished, _downloadType, _arg);
					// Pending is cleared only after Finished has been delivered.
					_pendingDownloads.remove(_key);

				} else {
					Ln.e("fc_error",
							"* * * Warning SCDownloadManager.run() - Unable to get S3Object for: %s",
							_key);
					_error = CommunicationError.General;
					_pendingDownloads.remove(_key);
					if(_listener != null){
						_listener.onDownloadStatus(_key, _destination, SCDownloadState.Error, _downloadType, getErrorArgs(CommunicationError.General));
					}
				}
			} catch (AmazonS3Exception ase) {
				ase.printStackTrace();
				_error = CommunicationError.General;
				onError(_key);
				if(_listener != null){
					// S3 answers 403 RequestTimeTooSkewed when the request's signing time is too
					// far from the server clock. Reporting it as -100 lets callers tell a device
					// clock problem from other failures.
					if(ase.getStatusCode() == 403 && ase.getErrorCode().equals("RequestTimeTooSkewed")){
						_error = CommunicationError.AwsTimeTooSkewed;
					}
					// The error code travels as the only element of the arg array. Error goes to
					// the listener only, not to the event bus.
					_listener.onDownloadStatus(_key, _destination, SCDownloadState.Error, _downloadType, getErrorArgs(_error));
				}
			} catch (final Throwable e) {
				e.printStackTrace();
				_error = CommunicationError.General;
				onError(_key);
				if(_listener != null){
					_listener.onDownloadStatus(_key, _destination, SCDownloadState.Error, _downloadType, getErrorArgs(CommunicationError.General));
				}
			}
		}

		private void notifyDownloadStatus(final String key, final String destination, final SCDownloadState state, final SCDownloadType downloadType, final Object arg){
			if(_listener != null){
				_listener.onDownloadStatus(key, destination, state, downloadType, arg);
			}
			EventBus.getDefault().post(new SCDownloadEvent(key, downloadType, destination, state));
		}
		
		/**
		 * Progress goes only to the event bus, as Pending with a percentage. The listener gets
		 * only Started, Finished and Error.
		 */
		protected void notifyDownloadProgress(final String key, final String destination, int percent, final SCDownloadType downloadType) {
			EventBus.getDefault().post(
					new SCDownloadEvent(key, downloadType, destination,
							SCDownloadState.Pending, percent));
		}

		private Object[] getErrorArgs(int error){
			final Object[] args = new Object[1];
			args[0] = error;
			return args;
		}

	}

}
