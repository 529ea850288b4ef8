/*
 * Works out the SDK's download folder on external storage and creates it when needed.
 */
package com.belmevia.sdk.lib.util.extra;

import android.os.Environment;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;

import java.io.File;

public class StorageExtra {
	/**
	 * The path is computed once, when the class is loaded: external storage root + "/data/" +
	 * package + "/" + application name. The SDK context must therefore exist before this class is
	 * first touched.
	 */
	private static String __downloadDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() 
		+ "/data/" + C2CallSdk.instance().getContext().getPackageName() + "/" 
		+ AppExtra.getApplicationName(C2CallSdk.context());
	
	public static String getDefaultDownloadDirectory(){
		return getDefaultDownloadDirectory(true);
	}
	
	public static String getDefaultDownloadDirectory(boolean createIfNotExists){

		Ln.d("fc_tmp", "StorageExtra.getDefaultDownloadDirectory() - %s", Environment.getExternalStorageState()); 
		// With createIfNotExists false, the path is returned unchecked. With true, the result is
		// null when ensureDirectoryExists rejects the path.
		final String ret = !createIfNotExists ? __downloadDirectory : ensureDirectoryExists(__downloadDirectory) == null ? null : __downloadDirectory;
	
		return ret;
	}

	public static File ensureDirectoryExists(String path){
		File file = null;
		File ret;
		try {
			file = new File(path);
			// A missing path or an existing directory passes. An existing regular file, or any
			// exception, gives null.
			if(file != null && (!file.exists() || file.isDirectory()) ){
				Ln.d("fc_tmp", "StorageExtra.enuserDirectoryExists() - %b / %s", file.exists(), path);
				if(!file.exists())
					file.mkdirs();
				
				
				ret = file;
			}
			else
				ret = null;
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		
		return ret;
	}
	
}
