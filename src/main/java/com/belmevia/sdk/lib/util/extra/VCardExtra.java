/*
 * Pulls the display name out of vCard text or a vCard file, and hands a vCard to whatever activity
 * views "text/x-vcard" data. String input is first written to a fixed-name file in app storage.
 * The two import methods are synchronized on the class, so they never run at the same time.
 */
package com.belmevia.sdk.lib.util.extra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Scanner;

public class VCardExtra {

	private static final String __tmpVCardFile = "ae6dd544-0bc6-4797-ae7e-e0abe606c776.vcf";
	
	/**
	 * Returns the trimmed text after the first three characters of the first line containing
	 * "FN:". For example, "FN: Sample Name " gives "Sample Name". Returns null for empty input or
	 * when no such line exists.
	 */
	public static String extractDisplayName(String vcard) {
		String displayName = null;
		if(!StringExtra.isNullOrEmpty(vcard)) {
			final Scanner scanner = new Scanner(vcard);
		
			while(scanner.hasNextLine()) {
				final String line = scanner.nextLine();			
				final int pos = line.indexOf("FN:");
				if(pos >= 0) {					
					displayName = line.substring("FN:".length()).trim();
					break;
				}
			}
		}
		return displayName;
	}
	
	public static String extractDisplayName(File vcardFile) {
		String displayName = null;
		try {
			final String vcard = FileExtra.fileToString(vcardFile);
			if(vcard == null) {
				Ln.e("fc_error", "* * * Error: VcardExtra.extractDisplayName() - unable to read vcardFile: %s", vcardFile.toString());
			}
			else {
				displayName = extractDisplayName(vcard);
			}
			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return displayName;
	}
	/**
	 * Returns true once startActivity returns without throwing; whether the import then succeeds
	 * is not reported.
	 */
	public static synchronized boolean importVCardFile(Context context, File vcard) {
		
		Ln.d("fc_tmp", "VCardExtra.importVCardFile()");
		
		boolean result = false;

		if(vcard != null && context != null) { 
			try {
				final Intent intent= new Intent(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(vcard), "text/x-vcard");

				context.startActivity(intent);
				
				result = true;
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			
		}
		return result;

	}
	
	@SuppressLint("WorldReadableFiles")
	public static synchronized boolean importVCard(Context context, String vcard) {
		
		Ln.d("fc_tmp", "VCardExtra.importVCardString()");
		
		boolean result = false;

		if(!StringExtra.isNullOrEmpty(vcard) && context != null) {
			try {
							
				// Every call overwrites the same file. The file is opened in world-readable mode,
				// then passed on by its file Uri.
				final FileOutputStream vcardFileStream = context.openFileOutput(__tmpVCardFile, Context.MODE_WORLD_READABLE);
				final File vcardFile = context.getFileStreamPath(__tmpVCardFile);
				
				Ln.d("fc_tmp", "importVCardString.importVCard() - File: %s", vcardFile.getAbsolutePath());
				
				final OutputStreamWriter writer = new OutputStreamWriter(vcardFileStream);
				writer.write(vcard);
				writer.flush();
				// The writer is closed before the intent is sent, so the file holds the whole
				// vCard when it is opened.
				writer.close();
								
				result = importVCardFile(context, vcardFile);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			
		}
		return result;

	}
}
