/*
 * Uploads one local media file to an S3 bucket on whichever thread runs it, optionally encrypting
 * the file and adding a generated thumbnail. run() checks the file, builds a key and URL, derives
 * the media type from the URL, creates a thumbnail, and encrypts the file when a public key is
 * set. It then builds and submits the thumbnail request, followed by the main request. Each stage
 * reports to the direct listener, the manager's listener and the event bus. Failures go through
 * onError, which also records the code in _error. Empty protected hooks let subclasses act after
 * each stage.
 */
package com.belmevia.sdk.lib.data.core;

import android.graphics.Bitmap;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.annotation.NonNull;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.media.__ThumbnailUtils;
import com.belmevia.sdk.lib.util.extra.BitmapExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.eventbus.events.SCEncryptFileStartEvent;
import com.belmevia.sdk.pub.eventbus.events.SCEncryptFileStopEvent;
import com.belmevia.sdk.pub.eventbus.events.SCUploadEvent;
import com.belmevia.sdk.pub.facade.SCSecurityFacade;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;
import com.belmevia.sdk.pub.richmessage.SCDownloadState;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AwsUploadWorker implements Runnable{
	/**
	 * When this is set, the file is encrypted with it for the first user id and thumbnails are
	 * blurred; when it is null, the file is uploaded unchanged.
	 */
	private String             _publicKey;
	/**
	 * Passed to AwsHandler.createKey when the media key is built; it stays null unless
	 * setPredefinedKey is called before run.
	 */
	private String 			   _predefinedKey = null;
	private IDownloadListener  _directDownloadListener;
	private final String       _path;
	private final AwsBucket    _bucket;
	/**
	 * Only the first entry is read here, as the recipient passed to the encryption call.
	 */
	private final String[]     _userid;
	private final SCRichMessagingManager _manager;
	/**
	 * The code of the last failure passed to onError; it stays 0 until a failure occurs.
	 */
	private int _error;

    public AwsUploadWorker(SCRichMessagingManager manager, String[] userid, String path, AwsBucket bucket, IDownloadListener directDownloadListener){
        this._manager = manager;
    	this._path     = path;
        this._bucket   = bucket;
        this._userid   = userid;
        this._directDownloadListener = directDownloadListener;
    }

    /**
     * Replaces the optional extra listener; this must happen before run, because every
     * notification reads the field at the time it is sent.
     */
    void setDirectDownloadListener(IDownloadListener listener){
    	_directDownloadListener = listener;
    }


    public SCRichMessagingManager getManager() {
    	return _manager;
    }

    public void setPublicKey(String publicKey){
    	_publicKey = publicKey;
    }
    
	public String getPublicKey(){
		return _publicKey;
	}

	public String getPath(){
		return _path;
	}
	
	public int getError() {
		return _error;
	}
	
	public AwsBucket getBucket(){
		return _bucket;
	}

    public String[] getUserids() {
        return _userid;
    }

    public void setPredefinedKey(String predefinedKey) {
        _predefinedKey = predefinedKey;
    }

    public String getPredefinedKey() {
        return _predefinedKey;
    }


    /**
     * Returns _path unchanged when there is no public key, the encrypted file's path on success,
     * or null if encryption throws. The stop event is posted in finally, so each start event is
     * paired with one stop event even on failure.
     */
    public String handleEncryptFile(){
    	String path = _path;
    	Ln.d("fc_tmp", "AwsUploadWorker.handleEncryptFile() - publicKey: %s", _publicKey);
		if(_publicKey != null){
			try{
				EventBus.getDefault().post(new SCEncryptFileStartEvent(_path));				
				path = SCSecurityFacade.instance().encryptFile(C2CallSdk.context(), _path, _publicKey, getUserids()[0]);
			}catch(Exception e){
				Ln.e("fc_error", "* * * Error: AwsUploadWorker.handleEncryptFile() - encryption failed: %s", _path);
				e.printStackTrace();
				path = null;
			}finally{
				EventBus.getDefault().post(new SCEncryptFileStopEvent(_path));				
			}
		}
		return path;
    }
    
    public void run(){
        // When AWS is not available, this returns without any status notification, so listeners
        // hear nothing.
        if(!AwsHandler.isAvailable("AwsUploadWorker.run()"))
            return;

        String origKey = null;
    	SCRichMessageType mediaType = null;
    	try{
            File origFile = new File(_path);
            // A missing path or a directory is reported as ERROR_FILE_NOT_FOUND with no key, path
            // or type.
            if(!origFile.exists() || !origFile.isFile()){
                Ln.d("fc_error", "* * * Error: AwsUploadWorker.run() - error reading file: %s", _path);
                onError(ERROR_FILE_NOT_FOUND);
                return;
            }
            // The key comes first because both the thumbnail file name ("thumb-" plus the key) and
            // the media type depend on it.
            UrlAndKey urlAndKey = onCreateMediaKey();

    		mediaType = SCRichMessageType.create(urlAndKey.url);
            String thumbPath = createThumb(_path, "thumb-" + urlAndKey.key, mediaType);
            onPostCreateThumb(urlAndKey.url, thumbPath);
            // The size of the plain file, taken before encryption, is the base for the upload
            // progress percentage.
            long origFilesize = origFile.length();
            Out<String> keyUrl = new Out<String>();
            Out<String> thumbKeyUrl = new Out<String>();
            String encPath = handleEncryptFile();
            // A null path from handleEncryptFile means encryption failed; the media type is
            // already known here, so it goes into the error notification.
            if(encPath == null){
                Ln.e("fc_error", "* * * Error: AwsUploadWorker.run() - file could not be encrypted: %s", _path);
                onError(CommunicationError.General, null, _path, mediaType.getDownloadType());
                return;
            }
            PutObjectRequest origRequest = (PutObjectRequest) AwsHandler.instance().createPutRequest(encPath, _bucket, false, urlAndKey.key, keyUrl);
            if(origRequest == null){
                Ln.e("fc_error", "* * * Error: AwsUploadWorker.run() - creation of request failed: %s / %s", _path, _bucket);
                onError(ERROR_CREATING_AWS_REQUEST_FAILED);
                return;
            }else{
                onPostCreateOrigReguest(origRequest, keyUrl.value);
                Ln.d("fc_tmp", "AwsUploadWorker.run() - request created  %s (enc: %s) // %s", _path, encPath, keyUrl.value);
                origKey = keyUrl.value;
                if(thumbPath != null){
                    // The thumbnail request receives the main request's key and the flag true,
                    // rather than its own generated key.
                    PutObjectRequest thumbRequest = (PutObjectRequest) AwsHandler.instance().createPutRequest(thumbPath, _bucket, true, origRequest.getKey(), thumbKeyUrl);
                    String thumbKey = thumbKeyUrl.value;
                    onPostCreateThumbRequst(thumbRequest, thumbKey);
                    // The local thumbnail is announced as Finished under its key before its upload
                    // starts.
                    notifyDownloadStatus(thumbKey, thumbPath, SCDownloadState.Finished, SCDownloadType.Thumb, null, false);
                    // The size -1 keeps submitFile from attaching a progress listener to the
                    // thumbnail upload.
                    submitFile(thumbRequest, thumbKey, -1, mediaType);
                    onPostSubmitThumb(thumbRequest, thumbKey);
                }
                // The main file is uploaded only after the thumbnail upload has returned; each
                // upload blocks this thread.
                submitFile(origRequest, origKey, origFilesize, mediaType);
                onPostSubmitFile(origRequest, origKey);
                notifyDownloadStatus(origKey, _path, SCDownloadState.Finished, mediaType.getDownloadType(), null, false);
                onFinishedUpload(origRequest, origKey);
            }

    	}catch (AmazonS3Exception e) {
    		e.printStackTrace();
    		int error = CommunicationError.General;

    		// Only a 403 with the RequestTimeTooSkewed code gets its own error code; every other
    		// S3 failure becomes General.
    		if(e.getStatusCode() == 403 && e.getErrorCode().equals("RequestTimeTooSkewed")){
    			error = CommunicationError.AwsTimeTooSkewed;
    		}

    		onError(error, origKey, _path, mediaType.getDownloadType());
    	}catch(Exception e){
    		e.printStackTrace();
            // mediaType is still null when the failure happens before the media type is derived,
            // so the type is passed as null in that case.
            SCDownloadType type = mediaType == null ? null : mediaType.getDownloadType();
    		onError(CommunicationError.General, origKey, _path, type);
    	}
    }

	/**
	 * Here we create the new file name
	 * @return UrlAndKey instance hodling the respecitve values
	 */
	@NonNull
	private UrlAndKey onCreateMediaKey() {
		// createKey returns the media URL and writes the key into the Out holder; the subclass
		// hook sees both before they are returned.
		Out<String> mediaKey = new Out<String>();
		String mediaUrl = AwsHandler.createKey(_path, _bucket, _predefinedKey, mediaKey, false);
		onMediaUrlCreated(mediaUrl, mediaKey.value);
		return new UrlAndKey(mediaUrl, mediaKey.value);
	}

	/**
	 * Can be overided by sub-classes
	 * @param mediaUrl
     * @param keyPart
     */
	protected void onMediaUrlCreated(String mediaUrl, String keyPart){

	}

    /**
     * Each notification goes to the optional direct listener, then to the manager's listener, then
     * to the event bus as an SCUploadEvent.
     */
    private void notifyDownloadStatus(String key, String path, SCDownloadState state, SCDownloadType downloadType, Object object, boolean isDirectDownload){

    	if(_directDownloadListener != null){
    		_directDownloadListener.onDownloadStatus(key, path, state, downloadType, object, isDirectDownload);
    	}

    	_manager.getDownloadListener().onDownloadStatus(key, path, state, downloadType, object, isDirectDownload);

    	EventBus.getDefault().post(new SCUploadEvent(key, downloadType, path, state));
    }

    /**
     * Progress reaches the same three targets, and the bus event carries the Pending state
     * together with the percentage.
     */
    protected void notifyDownloadProgress(String key, String path, int progress, SCDownloadType downloadType) {
    	if(_directDownloadListener != null){
    		_directDownloadListener.onDownloadProgress(key, progress, downloadType);
    	}

    	_manager.getDownloadListener().onDownloadProgress(key, progress, downloadType);
        EventBus.getDefault().post(new SCUploadEvent(key, downloadType, path, SCDownloadState.Pending, progress));
    }

    /**
     * This overload sends the error notification with a null key, path and type.
     */
    protected void onError(int error){
	    Ln.e("fc_error", "* * * Error: AwsUploadWorker.onError(): %d", error);
	    onError(error, null, null, null);
    }

    protected void onError(int error, String key, String path, SCDownloadType downloadType){
    	Ln.e("fc_error", "* * * Error: AwsUploadWorker.onError(): %d", error);
    	_error = error;
		notifyDownloadStatus(key, path, SCDownloadState.Error, downloadType, error, false);
	}

    /**
     * Uploads one prepared request synchronously through the shared S3 client after announcing
     * Started. Progress is counted from the bytes reported by each event.
     */
    private void submitFile(final PutObjectRequest request, final String key, final long filesize, final SCRichMessageType mediaType) {
        Ln.d("fc_tmp", "AwsHandler.subimtFile() - %s / %s", request.getKey(), key);

        ProgressListener listener = new ProgressListener(){
            private long _transferred = 0;
            public void progressChanged(ProgressEvent evt){
                _transferred += evt.getBytesTransfered();
                // For example, with a filesize of 2048, two events of 512 bytes give _transferred
                // = 1024, and 1024/2048*100 rounds to 50.
                long percent = Math.round((double)_transferred / filesize * 100.0);
                String path = request.getFile().getAbsolutePath();
                Ln.d("fc_tmp", "AwsHandler.subimtFile() - Progress: %d / %d, path: %s", _transferred, percent, path);
                notifyDownloadProgress(key, path, (int)percent, mediaType.getDownloadType());
            }
        };

        // Progress is reported only for a positive size, because the percentage divides by
        // filesize.
        if(filesize > 0)
            request.setProgressListener(listener);


        String path = request.getFile().getAbsolutePath();
        notifyDownloadStatus(key, path, SCDownloadState.Started, mediaType.getDownloadType(), null, false);

        AmazonS3Client client = (AmazonS3Client) AwsHandler.instance().getS3client();
        client.putObject(request);
    }

    /**
     * Returns null when the type has no thumbnail, when the type is not handled, or when creating
     * the thumbnail fails.
     */
    private String createThumb(String origPath, String filename, SCRichMessageType type) {
        String thumbPath = null;

        if(type.isThumbAvailable()){
            switch(type){
                case Image:
                case UserImage:
                    thumbPath = createImageThumb(origPath, filename, type);
                    break;
                case Video:
                    thumbPath = createVideoThumb(origPath, filename);
                    break;
                default:
                    Ln.e("fc_tmp", "AwsHandler.createImageThumb() - thumb not handled for file: %s / %s", origPath, type);
                    break;
            }
        }
        return thumbPath;
    }

    private String createImageThumb(String origPath, String filename, SCRichMessageType type){
    	String thumbPath = null;

        if(!StringExtra.isNullOrEmpty(origPath)){
        	try{
                // The bitmap is scaled to the thumbnail width and height defined by the message
                // type.
                Bitmap thumb = BitmapExtra.createScaledBitmap(origPath, type.getThumbWidth(), type.getThumbHeight());

                if(_publicKey != null){
                	// When a public key is set, the thumbnail is blurred; only the main file
                	// passes through handleEncryptFile.
                	thumb = BitmapExtra.fastblur(thumb, 40);
                }
                thumbPath = saveThumb(filename, thumb);

        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        return thumbPath;
    }

    private String createVideoThumb(String origPath, String filename){
            String thumbPath = null;

            // Video thumbnails are created only when the path is non-empty and the API level is 8
            // or higher; otherwise null is returned.
            if(!StringExtra.isNullOrEmpty(origPath) && DeviceExtra.getApiLevel() >= 8){

                try{
                    Ln.d("fc_error", "* * * Error: AwsUploadWorker.createVideoThumb() - %s / %s", origPath, filename);
                    Bitmap thumb = __ThumbnailUtils.createVideoThumbnail(origPath, Thumbnails.MINI_KIND);
                    Ln.d("fc_error", "* * * Error: AwsUploadWorker.createVideoThumb() - %s", thumb);
                    if(_publicKey != null){
                        thumb = BitmapExtra.fastblur(thumb, 40);
                    }
                    thumbPath = saveThumb(filename, thumb);
                }catch (Exception e){
                    e.printStackTrace();
                }
        }
        return thumbPath;
    }

    /**
     * Writes the bitmap as a PNG to the media path for thumbnails and returns that path, or
     * returns null for a null bitmap. I/O errors are passed on to the caller.
     */
    private String saveThumb(String filename, Bitmap thumb) throws FileNotFoundException, IOException {
        String thumbPath;
        if(thumb == null){
            Ln.d("fc_error", "* * * Error: AwsUploadWorker.saveThumb() - error creating thumbnail!");
            thumbPath = null;
        }else{
                thumbPath = MediaUtil.getMediaPath(SCDownloadType.Thumb, filename, true);

                //Store the thumbnail locally
                OutputStream os = new BufferedOutputStream(new FileOutputStream(thumbPath));
                thumb.compress(Bitmap.CompressFormat.PNG, 90, os);
                os.close();
                // The bitmap is recycled after it is written, so it must not be used after
                // saveThumb returns.
                thumb.recycle();
        }
        return thumbPath;
    }


    /**
     * The subclass hooks below are called in this order during run: after thumbnail creation,
     * after the main request, after the thumbnail request, after the thumbnail upload, after the
     * main upload, and at the end.
     */
    protected void onPostCreateThumb(String orgiKey, String thumbPath) {

    }

    protected void onPostCreateOrigReguest(PutObjectRequest origRequest, String origKey) {

    }

    protected void onPostCreateThumbRequst(PutObjectRequest thumbRequest, String thumbKey) {

    }

    protected void onPostSubmitThumb(PutObjectRequest thumbRequest, String thumbKey) {

    }

    protected void onPostSubmitFile(PutObjectRequest origRequest, String origKey) {

    }

    protected void onFinishedUpload(PutObjectRequest origRequest, String origKey) {

    }

    /**
     * These codes are passed to onError(int) together with the CommunicationError values.
     */
    public static final int ERROR_CREATING_AWS_REQUEST_FAILED = -1;
    public static final int ERROR_FILE_NOT_FOUND = -2;

    /**
     * Holds the media URL, from which run derives the message type, and the key used for the
     * thumbnail name and the main request.
     */
    public static class UrlAndKey{
		public UrlAndKey(){

		}
		public UrlAndKey(String url, String key){
			this.key = key;
			this.url = url;
		}
		public String key;
		public String url;
	}


}
