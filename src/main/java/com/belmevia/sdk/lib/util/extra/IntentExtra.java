/*
 * Provides Intent helpers: passing objects by key through GlobalStorage, opening urls, starting
 * services, checking that an activity resolves, wrapping an intent for forwarding, and dumping
 * extras as text for logging.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.belmevia.sdk.lib.util.storage.GlobalStorage;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class IntentExtra {

	public static UUID sendExtraData(Intent i, Object data) {
		// The object itself isn't put into the intent. It is stored in GlobalStorage, and its UUID
		// is split into two longs that a receiver can rebuild with new UUID(most, least). The
		// boolean extra marks the data as a storage reference.
		UUID key = GlobalStorage.put(data);
    	i.putExtra("com.belmevia.app.android.friendcaller.dataLeastSigBits", key.getLeastSignificantBits());
    	i.putExtra("com.belmevia.app.android.friendcaller.dataMostSigBits", key.getMostSignificantBits());
    	i.putExtra("com.belmevia.app.android.friendcaller.dataNonParcelabel", true);
    	return key;
	}
	
	public static void sendKeyToExtraData(Intent i, UUID key) {
		// Only the key extras are written, not the storage marker; a null key adds nothing.
		if(key != null) {
	    	i.putExtra("com.belmevia.app.android.friendcaller.dataLeastSigBits", key.getLeastSignificantBits());
	    	i.putExtra("com.belmevia.app.android.friendcaller.dataMostSigBits", key.getMostSignificantBits());			
		}
	}

	public static void openUrl(Context ctx, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		ctx.startActivity(i);		
	}
	
	public static void startIntentService(Context c, Intent i, Class sClass) {
		// Copying leaves the caller's intent unchanged while setClass makes the copy target sClass
		// explicitly.
		Intent sIntent = new Intent(i);
		sIntent.setClass(c, sClass);
		c.startService(sIntent);
	}
	
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // true when at least one activity can handle the intent.
        return list.size() > 0;
    }

    public static Intent createForwardIntent(Context ctx, Class activityClass, Intent srcIntent) {
    	Intent intent = new Intent(ctx, activityClass);
    	if(srcIntent != null) {
    		// The whole source intent is nested as a Parcelable extra under one key.
    		intent.putExtra("extra_data_forward_bundle", srcIntent);
    	}
    	return intent;
    }
    
    public static String extrasToString(Bundle b) {
    	
    	String res ="";
    	
    	// A null bundle gives "". Otherwise each key becomes one "key : value" line, with null
    	// values written as "null".
    	if(b == null)
    		return res;
    	
    	StringBuilder sb = new StringBuilder();
    	
    	Iterator<String> keyIter = b.keySet().iterator();
    	while(keyIter.hasNext()) {
    		String key = keyIter.next();
    		Object data = b.get(key);
    		sb.append(key).append(" : ").append(data).append("\n");
    	}
    	res = sb.toString();
    	
    	return res;
    }
}
