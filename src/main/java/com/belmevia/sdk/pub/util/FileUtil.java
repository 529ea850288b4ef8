package com.belmevia.sdk.pub.util;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * Writes the text (UTF-8) to a file of that name in the app's external cache directory, or its
	 * cache directory when there is none, so other apps (e-mail) can attach it. Returns null if
	 * writing fails.
	 */
	public static File writeToFile(Activity context, String fileName, String content) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (content != null) {
				out.write(content.getBytes("UTF-8"));
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
