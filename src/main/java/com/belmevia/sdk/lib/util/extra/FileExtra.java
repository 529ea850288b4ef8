/*
 * Provides file and raw-resource helpers: reading into a ByteBuffer or a String, MIME type and
 * extension lookups, and moving, copying, checking and deleting files. Most methods catch
 * exceptions, print them and return null, false or what was read so far instead of throwing. The
 * text readers go line by line through Scanner and rejoin with the platform line separator, so
 * every line, including the last, ends with LINE_FEED whatever separators the source used. Raw
 * resources are looked up by name in the SDK context's package.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Scanner;

public class FileExtra {
    /**
     * Appended after every line by the text readers.
     */
    public static String LINE_FEED = System.getProperty("line.separator");


	public static ByteBuffer readFile(String filename) {
		File f = new File(filename);
		
		if(!f.exists())
			return null;
		

		// The buffer is sized from the file length at the time of the call, cast to int.
		ByteBuffer buffer = ByteBuffer.allocate((int)f.length());
		try {
		    FileInputStream fin = new FileInputStream(f);
		    FileChannel fc = fin.getChannel();
		    int remaining = (int)(f.length() * 2f / 3f);
		    int read = 0;
		      
		    do {
		        read = fc.read(buffer);
		        remaining = remaining - read;
		    } while(read >= 0 && remaining > 0);
		} catch(Exception ex) {
		    ex.printStackTrace();
		}

		// Rewinding lets callers read from the first byte. On an exception, the buffer holds
		// whatever was read before it.
		buffer.position(0);

		return buffer;
	}
	
	
    public static String toString(InputStream inputStream) {
        StringBuilder streamBuilder = new StringBuilder();
        Scanner scanner;

        // The stream is left open for the caller to close, as readTextAsset does.
        scanner = new Scanner(inputStream);

        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            streamBuilder.append(line).append(LINE_FEED);
        }

        return streamBuilder.toString();
    }

    public static String readTextAsset(Context ctx, int rid) {
    	String res = null;
    	
    	try {
	        InputStream inStream = ctx.getResources().openRawResource(rid);
	        res = toString(inStream);
	        inStream.close();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    public static String readTextAsset(Context ctx, String text) {

    	String res = null;
    	
    	// The name is resolved as a raw resource in the SDK context's package, not necessarily
    	// ctx's. An id of 0 means not found, and null is returned.
    	int rid = ctx.getResources().getIdentifier(text, "raw", C2CallSdk.context().getPackageName());
    	
    	if(rid != 0) {
    		
    		res = readTextAsset(ctx, rid);
    	}
    	
    	return res;
    }

    
    public static InputStream getAssetStream(Context ctx, String text) {
    	int rid = ctx.getResources().getIdentifier(text, "raw", C2CallSdk.context().getPackageName());
    	// The caller owns the returned stream and must close it.
    	if(rid == 0)
    		return null;
    	else 
    		return ctx.getResources().openRawResource(rid);
    }
    
    public static String fileToString(File f) {

        String res = null;
        
        // A null or missing file gives null. A read error gives the text collected before it.
        if(f == null || !f.exists())
        	return null;
        
        StringBuilder streamBuilder = new StringBuilder();
        Scanner scanner;

        try {
	        InputStream inputStream;
			
				inputStream = new FileInputStream(f);
			
	
	        scanner = new Scanner(inputStream);
	
	        while (scanner.hasNextLine()) {
	            String line = scanner.nextLine();
	            streamBuilder.append(line).append(LINE_FEED);
	        }
	        inputStream.close();
        } catch (Exception e) {
			e.printStackTrace();
		}

        res = streamBuilder.toString();
        return res;
    }
    
    public static String getMimeType(String url) {
        String type = null;
        if(!StringExtra.isNullOrEmpty(url)) {
	        // The extension comes from the url and is mapped through the shared MimeTypeMap; the
	        // result is null when the url is empty or the extension is unknown.
	        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
	        if (extension.length()>=0) {
	            MimeTypeMap mime = MimeTypeMap.getSingleton();
	            type = mime.getMimeTypeFromExtension(extension);
	        }
        }
        return type;
    }
    
    
    public static boolean moveFile(String src, String dest) {
    	boolean res = false;
    	
    	try {
    		if(!StringExtra.isNullOrEmpty(src)  && !StringExtra.isNullOrEmpty(dest)) {
    			File fSrc = new File(src);
    			if(fSrc.exists() && fSrc.isFile()) {
    				File fDest = new File(dest);
    				// Any existing destination is deleted first so the rename can take its place.
    				// true means a regular source file existed and the rename was attempted;
    				// renameTo's own result is not checked.
    				if(fDest.exists()) {
    					fDest.delete();
    				}
    				fSrc.renameTo(fDest);
    				res = true;
    			}
    		}
    	
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    	
    	return res;
    	
    }
    
    public static String getExtension(String filename) {
    	String ext = "";
    	if(StringExtra.isNullOrEmpty(filename))
    		return ext;

    	// The extension keeps its dot and only the last one counts, e.g. "photo.jpg" gives ".jpg",
    	// "a.tar.gz" gives ".gz", and "README" gives "".
    	int pos = filename.lastIndexOf(".");
    	if(pos >= 0) {
    		ext = filename.substring(pos);
    	}
    	
    	return ext;
    }
	
	public static boolean copyfile(String srFile, String dtFile){
	  	 boolean res = false;
	  	 try {
		  	  File f1 = new File(srFile);
		  	  File f2 = new File(dtFile);
		  	  // A missing source throws FileNotFoundException, an IOException, which is logged,
		  	  // and false is returned.
		  	  InputStream in = new FileInputStream(f1);
		  	  res = copyInputStreamToFile(in, f2);
	  	 } catch(IOException e){
	  		 Ln.e("fc_error", "* * * Error: FileExtra.copyFile() - %s -> %s", srFile, dtFile);
		  	  e.printStackTrace();
	  	 }
	 return res;

	}
	
	/**
	 * StreamExtra does the copy. Any IOException from opening or copying is caught here and turned
	 * into false, so callers see a boolean instead.
	 */
	public static boolean copyInputStreamToFile(InputStream inStream, File file) throws FileNotFoundException, IOException{
		boolean res = true;
	  	OutputStream out;
	  	
			try {
				out = new FileOutputStream(file);
				StreamExtra.inputToOutput(inStream, out);
			} catch (IOException e) {
				e.printStackTrace();
				res = false;
			}
	  	
	 return res;

	}
	
    public static boolean doesFileExistNotEmpty(String filename) {
    	boolean res = false;
    	if(!StringExtra.isNullOrEmpty(filename)) {
    		try {
				File f = new File(filename);
				// true only for an existing regular file of at least one byte.
				if(f.exists() && f.isFile() && f.length() > 0) {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	return res;
    }

	public static boolean deleteFile(String filepath) {
		boolean res = false;
	
		if(!StringExtra.isNullOrEmpty(filepath)) {
			try {
				File f = new File(filepath);
				if(f.exists() && f.isFile()) {
					// Directories are never deleted; the result is File.delete's.
					res = f.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return res;
	}
}
