package com.zenbeto.vardhamanutilitylibrary.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class VUSystemUtility {

    private static VUSystemUtility instance;
    private final Context context;

    private VUSystemUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VUSystemUtility getInstance(Context context) {
        if (instance == null) {
            instance = new VUSystemUtility(context);
        }
        return instance;
    }

    /**
     * File path behind a file or media content URI; null when the provider has no file column.
     */
    public String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.MediaColumns.DATA};
            cursor = (context != null ? context : this.context).getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Intent that lets the user pick openable documents of the given mime type, wrapped in a
     * chooser with the given title.
     */
    public Intent generateFileChooserDialog(boolean allowMultiple, String title, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(VUStringUtility.validateString(mimeType) ? mimeType : "*/*");
        if (Build.VERSION.SDK_INT >= 18) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        }
        return Intent.createChooser(intent, title);
    }
}
