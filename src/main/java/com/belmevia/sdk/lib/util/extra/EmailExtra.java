/*
 * Builds ACTION_SEND or ACTION_SEND_MULTIPLE intents that hand a message to an external mail app.
 * The diagnostic senders wrap DeviceExtra's device information string, and for audio and log mails
 * its logcat dump, in separator blocks. The sendEmail overloads take caller-supplied recipients,
 * text and attachments. Each method catches any exception raised while building or starting its
 * intent and prints it; all but sendDeviceInfo report that as false, so true only means the mail
 * app was launched, not that mail was sent.
 */
package com.belmevia.sdk.lib.util.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;

import java.io.File;
import java.util.ArrayList;

public class EmailExtra {

	
	public static String getEmailInviteText(Context ctx) {
		return ctx.getString(R.string.sc_invite_email_text);
	}

	public static void sendDeviceInfo(Context ctx) {
		try {
			
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// ctx may not be an Activity, and starting an activity from such a context without
			// NEW_TASK throws, which the catch below would swallow.
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
			// Adding data to the Intent
			String strInfo = DeviceExtra.createInformationString(ctx);
			// The body opens with a line for the user to type into, followed by separator blocks
			// around the device information.
			String body = "Enter your message here:\n\n\n\n" +
				"====================\n" +
				"====================\n\n" +
				"This is an auto-generated mail that contains some hardware info of your device.\n\n" +
				"Please send it to the developer for debug purpose.\n\n\n" +
				"====================\n" +
				"====================\n\n" +
				strInfo + 
				"\n\n\n====================\n" +
				"====================\n\n" +
				
				"\n====================\n" +
				"====================\n\n" +
				"";
					
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"info@vendor.example"});
			sendIntent.putExtra(Intent.EXTRA_TEXT, body);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[DeviceInfo] - FriendCaller Android");
			// message/rfc822 limits the offered targets to apps that handle mail messages.
			sendIntent.setType("message/rfc822");
	
			// A chooser with a null title shows the system picker on every call instead of going
			// straight to a default app.
			ctx.startActivity(Intent.createChooser(sendIntent, null));
		
		} catch(Exception ex) {
			ex.printStackTrace();
		}		
	}

	
	public static boolean sendAudioData(Context ctx) {
		boolean res = true;
		
		try {
			// All three PCM files in the external storage root must exist; if any is missing,
			// nothing is launched and false is returned.
			File playTempFile = new File(Environment.getExternalStorageDirectory(), "fcaudio_play.pcm");
			File recTempFile = new File(Environment.getExternalStorageDirectory(), "fcaudio_record.pcm");
			File recFilterdTempFile = new File(Environment.getExternalStorageDirectory(), "fcaudio_record_filtered.pcm");
			
			if(playTempFile.exists() && recTempFile.exists() && recFilterdTempFile.exists()) {

				ArrayList<Uri> uris = new ArrayList<Uri>();
				
				uris.add(Uri.fromFile(playTempFile));
				uris.add(Uri.fromFile(recTempFile));
				uris.add(Uri.fromFile(recFilterdTempFile));
				
				Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				
				String log = DeviceExtra.getLogCat();
				// Adding data to the Intent
				String strInfo = DeviceExtra.createInformationString(ctx);
				String body = "This is an auto-generated mail that contains some log info and audio data.\n\n" +
					"Please send it to the developer for debug purpose.\n\n" +
					"DeviceInfo:\n\n====================\n" +
					"====================\n\n" +
					strInfo + 
					"\n====================\n" +
					"====================\n\n" +
					"Log:\n\n" +
					"====================\n" +
					"====================\n\n" +
					log +
					"\n\n\n====================\n" +
					"====================\n\n";
					
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"developer@vendor.example"});
				sendIntent.putExtra(Intent.EXTRA_TEXT, body);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[AudioData] - FriendCaller Android");
				// The attachments are raw PCM, so a generic binary type is used; this also lets
				// apps other than mail clients accept the intent.
				sendIntent.setType("application/octet-stream");
				
				sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				
				// Launched directly without a chooser, unlike sendDeviceInfo.
				ctx.startActivity(sendIntent);
			} else {
				res = false;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			res = false;
		}
			
		return res;	
	}	

	
	public static boolean sendLog(Context ctx) {
		boolean res = true;
		
		try {
	
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
			String log = DeviceExtra.getLogCat();
			// Adding data to the Intent
			String strInfo = DeviceExtra.createInformationString(ctx);
			// Same layout as the audio mail body, but no files are attached.
			String body = "This is an auto-generated mail that contains some log info and audio data.\n\n" +
				"Please send it to the developer for debug purpose.\n\n" +
				"DeviceInfo:\n\n====================\n" +
				"====================\n\n" +
				strInfo + 
				"\n====================\n" +
				"====================\n\n" +
				"Log:\n\n" +
				"====================\n" +
				"====================\n\n" +
				log +
				"\n\n\n====================\n" +
				"====================\n\n";
				
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"sdk@vendor.example"});
			sendIntent.putExtra(Intent.EXTRA_TEXT, body);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[DeviceInfo] - FriendCaller Android");
			sendIntent.setType("message/rfc822");
	
			ctx.startActivity(sendIntent);
				 
		} catch(Exception ex) {
			ex.printStackTrace();
			res = false;
		}
			
		return res;	
	}	
	
	/**
	 * Wrapper for sending an email via an external app using an E-Mail intent
	 * @param activity
	 * @param to
	 * @param subject
	 * @param body
	 * @param attachments
	 * @return true - mail composer started. false - otherwise
	 */
	public static boolean sendEmail(Activity activity, 
									String to,
									String subject, 
									String body, 
									File... attachments) {
		boolean res = true;
		
		try {
			Intent intent = new Intent(
					Intent.ACTION_SEND_MULTIPLE);
			intent.setData(Uri.parse("mailto:")); 

			// Each extra is added only when non-empty, so the mail app keeps its own blank field
			// rather than receiving an empty value.
			if(!StringExtra.isNullOrEmpty(to))
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to + ""});
			
			if(!StringExtra.isNullOrEmpty(subject))
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	
			if(!StringExtra.isNullOrEmpty(body))
				intent.putExtra(Intent.EXTRA_TEXT, body);
	
			intent.setType("message/rfc822");
			
			// A null varargs array adds no attachment extra. An empty array still adds an empty
			// list. Each File becomes a file Uri.
			if(attachments != null) {
		
				ArrayList<Uri> uris = new ArrayList<Uri>();
				
				for(File f : attachments) {
					uris.add(Uri.fromFile(f));
				}
				
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			}
			Ln.d("fc_tmp", "EmailExtra.sendEmail() - intent: %s", IntentExtra.extrasToString(intent.getExtras()));
			// The result arrives in the activity's onActivityResult with request code 12.
			activity.startActivityForResult(intent, 12);
		
		} catch(Exception ex) {
			ex.printStackTrace();
			res = false;
		}
			
		return res;
	}
	
		
	
	/**
	 * Sends an invitation mail with a fixed subject to one recipient, plus optional bcc
	 * recipients.
	 */
	public static boolean sendEmail(Context ctx, String mail, String[] bcc, String text, boolean html) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
			// Adding data to the Intent
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mail});
			// Html.fromHtml turns the markup into styled text, so the mail app receives formatting
			// rather than literal tags.
			if(html)
				sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
			else
				sendIntent.putExtra(Intent.EXTRA_TEXT, text);

			if(bcc != null)
				sendIntent.putExtra(Intent.EXTRA_BCC, bcc);
			
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[FriendCaller Invitation]");
			sendIntent.setType("message/rfc822");
	
			ctx.startActivity(sendIntent);
		
		} catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}	
		
		return true;
				
	}
}
