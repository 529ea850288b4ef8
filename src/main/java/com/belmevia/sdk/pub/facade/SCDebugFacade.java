/*
 * Singleton that turns diagnostics into email attachments. handlePreviousCrash asks
 * SCCrashLogHandler whether a crash was recorded and, if so, shows a dialog whose OK button writes
 * that crash's logcat and device info to files and mails them. sendDeviceInfo gathers the current
 * logcat, device information and address book info, writes each to a file and mails all three.
 * Both paths use FileUtil.writeToFile with a fixed file name per kind of data, and then
 * EmailExtra.sendEmail.
 */
package com.belmevia.sdk.pub.facade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.EmailExtra;
import com.belmevia.sdk.pub.core.SCCrashLogHandler;
import com.belmevia.sdk.pub.util.FileUtil;

import java.io.File;

public class SCDebugFacade {

	private static String TEMP_FILE_CRASH_LOG = "sc_crash_log.txt";
	private static String TEMP_FILE_CRASH_INFO = "sc_crash_deviceinfo.txt";
	private static String TEMP_FILE_LOG = "sc_log.txt";
	private static String TEMP_FILE_INFO = "sc_deviceinfo.txt";
	private static String TEMP_FILE_ADDRESS_BOOK = "sc_addressbook.txt";
	/**
	 * Created when the class loads; the private constructor leaves instance() as the only way to
	 * get it.
	 */
	private static SCDebugFacade __instance = new SCDebugFacade();

	public static SCDebugFacade instance() {
		return __instance;
	}

	private SCDebugFacade() {}
	
	/**
	 * Returns true as soon as the dialog is shown, before the user answers, so any email is sent
	 * later from the button callback; it returns false when no crash was found.
	 */
	public boolean handlePreviousCrash(final Activity context) {
		boolean result = false;
        boolean crashFound = SCCrashLogHandler.instance().check();
        Ln.d("fc_tmp", "SCDebugFacade.handlePreviousCrash() - crashFound: %b", crashFound);
        if(crashFound) {
        	final AlertDialog dlg = new AlertDialog.Builder(context).setTitle(R.string.sc_crashlog_title)
        			.setMessage(R.string.sc_crashlog_text)
        			.setPositiveButton(R.string.sc_std_btn_ok,new DialogInterface.OnClickListener() {
        				
        				@Override
        				public void onClick(DialogInterface dialogInterface, int which) {
        					final File logcat = FileUtil.writeToFile(context, TEMP_FILE_CRASH_LOG, SCCrashLogHandler.instance().getLogcat());
        					final File info =  FileUtil.writeToFile(context, TEMP_FILE_CRASH_INFO, SCCrashLogHandler.instance().getDeviceInfo());
        					Ln.d("fc_tmp", "SCDebugFacade.handlePreviousCrash() - logcat: %s, info: %s", logcat, info);
        					String to = context.getString(R.string.sc_crashlog_email);
        					String subject = context.getString(R.string.sc_crashlog_subject);
        					// The body is empty; the data travels only as the two file
        					// attachments.
        					EmailExtra.sendEmail(context, to, subject, "", logcat, info);
        				}
        			}).setNegativeButton(R.string.sc_std_btn_cancel,null).create();
        	
        	// Runs on every dismissal, whether by OK, Cancel or back press. An AlertDialog button
        	// dismisses the dialog after its listener has run, so the OK handler reads the crash
        	// data before clear() is called.
        	dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					SCCrashLogHandler.instance().clear();
				}
			});
        	dlg.show();
        	result = true;
        }
        return result;
	}

	/**
	 * Returns false only if a step throws, whether gathering, writing or sending; the stack trace
	 * is printed and the exception is not rethrown.
	 */
	public boolean sendDeviceInfo(Activity context, String emailTo, String emailSubject, String emailBody) {
		boolean result = true;
		try {
			String logcat = DeviceExtra.getLogCat();
			String info =  DeviceExtra.createInformationString(context);
			String addressbook =  DeviceExtra.createAddressBookInfoString(context);
			File fileLogcat = FileUtil.writeToFile(context, TEMP_FILE_LOG, logcat);
			File fileInfo =  FileUtil.writeToFile(context, TEMP_FILE_INFO, info);
			File fileAddressbook =  FileUtil.writeToFile(context, TEMP_FILE_ADDRESS_BOOK, addressbook);
			// The logged size is -1 when logcat is null.
			Ln.d("fc_tmp", "SCDebugFacade.sendDeviceInfo() - logcat: %s (size: %d), info: %s", fileLogcat
					, logcat != null ? logcat.length() : -1, fileInfo);
			EmailExtra.sendEmail(context, emailTo, emailSubject, emailBody, fileLogcat, fileInfo, fileAddressbook);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

}
