package com.belmevia.sdk.thirdparty.amazon;

import android.net.Uri;

import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.FileExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.util.Out;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.UUID;

public class AwsHandler{

	/**
	 * null until the first probe, then the cached result of the class lookup.
	 */
	private static Boolean __isAvailable = null;
	private static AwsHandler __instance = new AwsHandler();
	
	private Object _s3client;
	private Object _credentials;
	
	public static AwsHandler instance(){
		return __instance;
	}
	
	public static boolean isAvailable(){
		return isAvailable(null);
	} 
	public static boolean isAvailable(String trace){
		try{
			
			if(__isAvailable != null){
				return __isAvailable;
			}
			
			Class<?> clsS3Client = null;
			try{
				clsS3Client = Class.forName("com.amazonaws.services.s3.AmazonS3Client");
				__isAvailable = clsS3Client == null ? false : true;
			}catch(Exception ex){
				ex.printStackTrace();
				__isAvailable = false;
			}

			Ln.d("fc_tmp", "AwsHandler - isAvailable: %b", __isAvailable);

			return __isAvailable;
			
		}finally{
			// Runs on every call, cached or not, so each caller that passes a trace gets its own
			// warning while the library is missing.
			if(__isAvailable == false){
				String msg = "* * * AWS Library is not available!";
				if(trace != null)
					msg += " - " +  trace;
				Ln.w("c2call", msg);
			}
		}
	}
	
	private AwsHandler(){
		
	}
	
	public Object getS3client(){
		return _s3client;
	}
	
	public boolean initS3client(String accessKey, String secretKey, String securityToken){
		if(!isAvailable())
			return false;
		
		final BasicSessionCredentials creds = new BasicSessionCredentials(accessKey, secretKey, securityToken); 
		return initS3client(creds);
	}
	/**
	 * Builds a new client only when the credentials differ from the stored ones, so repeated calls
	 * with the same session keep the existing client. Returns true only when a new client was
	 * built.
	 */
	private boolean initS3client(Object creds){
		boolean result = false;
		if(!AwsExtra.areCredentialsEqual(creds, _credentials)){
			final AWSSessionCredentials asc = (AWSSessionCredentials)creds;
			Ln.d("fc_tmp", "AwsHandler.initS3client() - \n\tkeyid: %s", asc.getAWSAccessKeyId());
			_s3client = new AmazonS3Client(asc);
			String endpoint = C2CallSdk.context().getString(R.string.sc_s3_endpoint);
			// A non-empty sc_s3_endpoint resource points the client at another S3-compatible host,
			// with path-style access so the bucket goes in the path instead of the host name.
			if(!StringExtra.isNullOrEmpty(endpoint)) {
				((AmazonS3Client)_s3client).setEndpoint(endpoint);
				((AmazonS3Client)_s3client).setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
			}
			_credentials = asc;
			result = true;
		}
		return result;
	}
	
	public Object createPutRequest(String path, AwsBucket bucket, boolean isThumb, String predefinedKey, Out<String> keyUrl){
		
		Ln.d("fc_tmp", "AwsHandler.createPutRequest() - path: %s, bucket: %s, isThumb: %b, predefKey: %s",path, bucket, isThumb, predefinedKey);
		PutObjectRequest putReq = null;
		if(StringExtra.isNullOrEmpty(path) || bucket == null){
			return null;
		}
		
		final File file = new File(path);
		if(!file.exists()){
			
			Ln.e("fc_error", "* * * Error - AwsHandler.submitFile() - file not found: %s", path);
			return null;
		}
		
		final Out<String> key = new Out<String>();
		final String keyFull = createKey(path, bucket, predefinedKey, key, isThumb);
		Out.set(keyUrl, keyFull);
		putReq = new PutObjectRequest(bucket.getBucketName(), key.value, file);
		return putReq;
	}
	
	public String submitFile(String path, AwsBucket bucket, boolean isThumb, ProgressListener progress){
		String result = null;
		if(!isAvailable("AwsHandler.submitFile()"))
			return result;
		
		final Out<String> keyUrl = new Out<String>();
		final PutObjectRequest putReq = (PutObjectRequest)createPutRequest(path, bucket, isThumb, null, keyUrl);
		if(putReq == null)
			return result;
		if(progress != null){
			putReq.setProgressListener(progress);
		}
		
		Ln.d("fc_tmp", "AwsHandler.subimtFile() - PutObjectRequest: bucket: %s, key: %s, file: %s", bucket.getBucketName(), putReq.getKey(), path);
		((AmazonS3Client)_s3client).putObject(putReq);
		Ln.d("fc_tmp", "AwsHandler.subimtFile() - done.");
		
		result = keyUrl.value;
		return result;
	}

	public Object getS3Object(String key) throws Throwable{
		S3Object result = null;
		
		if(!isAvailable("AwsHandler.getS3Object()")){
			return result;
		}
		if(key == null){
			return result;
		}
		
		// A key that failed once is not requested again while the cache holds it.
		if(AwsErrorCache.instance().contains(key)){
			Ln.d("fc_tmp", "AwsHandler.getS3Object() - already cached an error for the key '%s' -> return null", key);
			return result;
		}
		
		try{
			 
			final String type;
			final String finalKey;
			try{
				final Uri uri = Uri.parse(key);
				type = uri.getScheme();
				finalKey = uri.getHost();
			}catch(Exception ex){
				ex.printStackTrace();
				return result;
			}
			
			final AwsBucket bucket = AwsBucket.create(type);
			Ln.d("fc_tmp", "AwsHandler.getS3Object() - %s / %s", bucket.getBucketName(), finalKey);
			final GetObjectRequest request = new GetObjectRequest(bucket.getBucketName(), finalKey);
			result = ((AmazonS3Client)_s3client).getObject(request);
			
		}catch(Throwable t){
			// The key is recorded before rethrowing, so the next call for it returns null.
			AwsErrorCache.instance().add(key);
			throw t;
		}

		return result;
	}

	public static String createKey(String file, AwsBucket bucket, String predefinedKey, Out<String> keyPart, boolean isThumb){
		final String strMime = StringExtra.toNiceString(FileExtra.getMimeType(file));
		final AwsContentType awsContentType = AwsContentType.create(strMime, bucket);
		Ln.d("fc_tmp", "AwsHandler.createKey() - contentType: %s", awsContentType);
		
		final String extension = awsContentType.getExtension();
		String key;
		final String type = bucket.getBucketType() + "://";
		
		// UUID random string
		if(predefinedKey != null){
			key = predefinedKey;
		}else{
			key = UUID.randomUUID().toString().replace("-", "");
		}
		
		//Add prefix to the 128-random key string
		if(!StringExtra.isNullOrEmpty(bucket.getFilePrefix()) && StringExtra.isNullOrEmpty(predefinedKey)){
			key = bucket.getFilePrefix() + StringExtra.getRandom128();
		}
		// "thumb-" goes before any prefix, as in "thumb-vcard..." for a Vcard thumbnail.
		if(isThumb){
			key = "thumb-" + key;
		}
		
		final String curExt = StringExtra.toNiceString(extension);
		if(predefinedKey == null && !key.endsWith(curExt)){
			key += "." + curExt;
		}
		
		if(keyPart != null)
			keyPart.value = key;
		

		StringBuilder sb = new StringBuilder(type.length() + key.length());
		sb.append(type).append(key);
		final String result = sb.toString();
		return result;
	}

	public String generateUrl(String bucket, String file){
		if(!isAvailable("AwsHandler.generateUrl()"))
			return null;
		
		//The link expires after one week
		final long msec = System.currentTimeMillis() + (1000  /*sec*/ * 60 /*min*/ * 60 /*hr*/ * 24 /*day*/ * 7 /*week*/); 
		final URL url = ((AmazonS3Client)_s3client).generatePresignedUrl(bucket, file, new Date(msec));
		if(url == null)
			return null;
		
		final String endpoint = C2CallSdk.context().getString(R.string.sc_s3_endpoint);
		// With a custom endpoint, the presigned URL is returned unchanged.
		if(!StringExtra.isNullOrEmpty(endpoint))
			return url.toString();
		
		final String urlfile = url.getFile();
		final String result = "https://s3.amazonaws.com/" + bucket + urlfile; 
		return result;
	}

	
}
