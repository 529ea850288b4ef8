/*
 * Starts Android share and view intents for plain text and board messages. shareRichMessage
 * decides by rich-message type. Downloadable media is sent as a file stream with a MIME type taken
 * from the file. Locations are parsed from the rich media key through RichMessageExtra and opened
 * as a "geo:" query.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.io.File;

public class ShareExtra {
	public static void shareText(Context context, String text){
		try{
			
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			// Any failure, such as no activity able to take the chooser, is printed and swallowed.
			context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.sc_dlg_share_media_title)));
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public static boolean shareRichMessage(Context context, SCBoardEventData data){
		boolean ret = false;
		if(data != null){
			SCRichMessageType rich = data.getManager().getRichMessageType();
			Ln.d("fc_tmp", "ShareExtra.shareRichMessage() - richMessageType: %s", rich);
			if(rich != null){
				// Downloadable types share the local media file. The result is true only when a
				// chooser was actually started. An empty media path leaves the intent unused and
				// returns false.
				if(rich.isDownloadable()){
					Intent sendIntent = null;
					String mime = getRichMimeType(data);
					String file = data.getManager().getMediaUri();
					Ln.d("fc_tmp", "ShareExtra.shareRichMessage() - File: %s, mime: %s", file, mime);
					sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType(mime);
					
					if(!StringExtra.isNullOrEmpty(file)){
						sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
						context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.sc_dlg_ctx_message_share_title)));
						ret = true;
					}

				}// is downloadable
				else if(rich == SCRichMessageType.Location){
					ret = shareLocation(context, data);
				}
			}// rich != null;
				
		}
				
		return ret;
	}
	
	public static boolean shareLocation(Context context, SCBoardEventData data){
		boolean ret = false;

		if(data != null){
			String url = data.getManager().getRichMediaKey();

			SCStringLocation loc = RichMessageExtra.extractLocation(url);
			if(loc != null)
				ret = fireLocationIntent(context, loc);
		} // data != null	
		
		return ret;
	}
	
	private static boolean fireLocationIntent(Context context, SCStringLocation loc){
		// For example, latitude "48.1" and longitude "11.5" give "geo:0,0?q=48.1,11.5", a search
		// query rather than a map centre.
		String uri = "geo:0,0?q=" + loc.latitude + "," + loc.longitude;
		
		Ln.d("fc_tmp", "ShareExtra.fireLocationIntent() - geoQuery: %s", uri);
		Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// There is no catch here, so ActivityNotFoundException reaches the caller when no app
		// handles geo URIs.
		context.startActivity(shareIntent);
		
		return true;
	}

	
	
	/**
	 * Null data, a null type or a non-downloadable type gives null. An empty MIME type from
	 * FileExtra also becomes null, which makes setType clear the intent's type.
	 */
	private static String getRichMimeType (SCBoardEventData data) {
		String ret = null;
		if(data == null)
			return ret;
		
		SCRichMessageType rich = data.getManager().getRichMessageType();
		if(rich == null || !rich.isDownloadable())
			return ret;
		
		try{
			String file = data.getManager().getMediaUri();
			ret = FileExtra.getMimeType(file);
			if(StringExtra.isNullOrEmpty(ret))
				ret = null;
			else if(rich == SCRichMessageType.Audio)
				ret = ret.replace("video/", "audio/");			
		} catch (Exception e){
			e.printStackTrace();
			ret = null;
		}		

		return ret;
	}
}
