/*
 * Creates uniquely named, empty temp files either in the shared public Downloads directory or in
 * the app's external cache directory. The shorter overloads fill in a random UUID name and the
 * ".tmp" suffix, then delegate to the four-argument form.
 */
package com.belmevia.lib.security;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class FileUtil {

	public static File getTempFile(Context ctx, boolean isPublic) throws IOException {
		return getTempFile(ctx, ".tmp", isPublic);
	}
	
	public static File getTempFile(Context ctx, String suffix, boolean isPublic) throws IOException {
		return getTempFile(ctx, UUID.randomUUID().toString(), suffix, isPublic);
	}
	
	public static File getTempFile(Context ctx, String name, String suffix, boolean isPublic) throws IOException {
		return File.createTempFile(name, suffix == null ? ".tmp" : suffix,
				isPublic ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) : ctx.getExternalCacheDir());
	}
}
