/*
 * Keeps contact profile images on disk and uses a database table of image modification times to
 * tell whether a stored file is outdated. get maps a user-image URL to a media file path through
 * its extracted key and reports staleness through an Out flag, leaving the decision to the caller.
 * store writes a fresh JPEG only when the recorded time differs from the contact's current one or
 * the file is missing. It then records the new time, so the next check for that contact finds the
 * image up to date.
 */
package com.belmevia.sdk.pub.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.RichMessageExtra;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCDirtyFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.Out;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileOutputStream;

public class SCUserImageStore {
    
    /**
     * Resolved once, when the singleton is created as the class loads, from the SDK's context.
     */
    private final DatabaseHelper _helper = DatabaseHelper.instance(C2CallSdk.instance().getContext());

    
    //################# singleton ##################
    private static SCUserImageStore __instance = new SCUserImageStore();
    
    public static SCUserImageStore instance() {
        return __instance;
    }
      
    //############# end singleton ##################
    
    public Bitmap get(String awsUrl, SCFriendData contact, Out<Boolean> isDirty) {
        // Returns null for a type other than UserImage, for a null contact and for a missing file;
        // a present file is decoded even when outdated, and isDirty tells the caller so.
        Bitmap bitmap = null;
        
        try {
            SCRichMessageType type = SCRichMessageType.create(awsUrl);
            if (type == null) {
                Ln.d("fc_tmp", "* * * Warning: UserImageStore.get() - Unable to resolve key: %s", awsUrl);
            } else if (type != SCRichMessageType.UserImage) {
                Ln.d("fc_tmp", "* * * Warning: UserImageStore.get() - file is not a userimage: key: %s", awsUrl);
            } else if (contact == null) {
                Ln.d("fc_tmp", "* * * Warning: UserImageStore.get() - contact is null");
            } else {
                boolean isUpdateNeeded = isUpdateNeeded(contact);
                // isDirty is set only on this path, so callers must not read it after a null
                // result from the earlier checks.
                if (isDirty != null) {
                    isDirty.value = isUpdateNeeded;
                }

                String key = RichMessageExtra.extractKey(awsUrl);
                String strPath = MediaUtil.getMediaPath(SCDownloadType.UserImage, key);
                File file = new File(strPath);
                // A directory at the path counts as missing.
                boolean fileExists = file.exists() && file.isFile();
                
                Ln.d("fc_tmp", "UserImageStore.get() - file: key: %s / %b", strPath, fileExists);
                
                
                if (!fileExists) {
                    bitmap = null;
                } else { 
                    bitmap = BitmapFactory.decodeFile(strPath);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return bitmap;
    }
    
    /**
     * Returns false only for an unknown type, a non-user-image type or a contact without a
     * positive image modification time; every other outcome returns true, even when an exception
     * is caught. Synchronized so the check, delete, write and record steps of two calls never
     * interleave.
     */
    public synchronized boolean store(String awsKey, Bitmap bitmap, SCFriendData contact) {
        try {

            
            SCRichMessageType type = SCRichMessageType.create(awsKey);
            if (type == null) {
                Ln.d("fc_tmp", "* * * Warning: UserImageStore.store() - Unable to resolve key: %s", awsKey);
                return false;
            } else if (type != SCRichMessageType.UserImage) {
                Ln.d("fc_tmp", "* * * Warning: UserImageStore.store() - file is not a userimage: key: %s", awsKey);
                return false;
            } else {
                // A time of zero or less means the contact has no image version to record, so
                // nothing is written.
                long modTime = contact.getManager().getImageModTime();
                if (modTime <= 0) {
                    Ln.d("fc_tmp", "* * * Warning: UserImageStore.store() - contact is invalid: %s / %d", contact.getId(), modTime);
                    return false;
                }


                String key = RichMessageExtra.extractKey(awsKey);
                String filepath = MediaUtil.getMediaPath(SCDownloadType.UserImage, key);
                File file = new File(filepath);
                boolean fileExists = file.exists();

                Ln.d("fc_tmp", "UserImageStore.store() -  %s - %s / %s - %b", contact.getId(), key, filepath, fileExists);

                // Example: a contact time of 1500 against a table row of 1200 forces a rewrite; if
                // the row already holds 1500 and the file exists, the disk is left alone.
                if (isUpdateNeeded(contact) || !fileExists) {
                    deleteOldfiles(awsKey, type, filepath);
                    
                    FileOutputStream fos = new FileOutputStream(filepath);
                    // Always re-encoded as JPEG at quality 90, whatever format the source had.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();
                    
                    // Recorded only after the file is written, so a failed write leaves the old
                    // time in the table and the next check still asks for an update.
                    updateDB(contact);
                    Ln.d("fc_tmp", "UserImageStore.store() - done");
                    
                } else {
                    Ln.d("fc_tmp", "UserImageStore.store() -  image is uptodate -> do nothing.");

                }
               
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return true;
    }
    
    /**
     * Handles only user images; a path containing "thumb-", such as dir/thumb-k, also removes
     * dir/k, the same path with every "thumb-" taken out.
     */
    private void deleteOldfiles(String awsUrl, SCRichMessageType type, String newFilePath) {
        try {
            Ln.d("fc_tmp", "UserImageStore.deleteOldfiles()...");
            if (type == SCRichMessageType.UserImage) {
                if (!StringExtra.isNullOrEmpty(newFilePath) && awsUrl != null) {
                    File file = new File(newFilePath);
                    File altFile = null;
                    
                    if (newFilePath.contains("thumb-")) { // TODO: Fixme: hardcoded
                        String altFilePath = newFilePath.replace("thumb-", "");
                        altFile = new File(altFilePath);
                    } 
                    
                    Ln.d("fc_tmp", "UserImageStore.deleteOldfiles() - deleting: %s / %s", file, altFile);
                    
                    
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    
                    if (altFile != null && altFile.exists()) {
                        altFile.delete();
                    }
                    
                    Ln.d("fc_tmp", "UserImageStore.deleteOldfiles()... - done");

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * True only when the table has a row for the contact and its stored time differs from the
     * contact's current positive time; a missing row, a non-positive time or a database error
     * gives false.
     */
    private boolean isUpdateNeeded(SCFriendData contact) {
        boolean isUpdateNeeded = false;
        long remoteModTime = contact.getManager().getImageModTime();
        
        if (contact != null && remoteModTime > 0) {
            try {
                Dao<SCDirtyFriendData, String> dao = _helper.getObservableDao(SCDirtyFriendData.class);
                SCDirtyFriendData dirtyData = dao.queryForId(contact.getId());
                if (dirtyData == null) {
                    Ln.d("fc_tmp", "* * * Warning: UserImageStore.isUpdateNeeded() - contact has no entry in dirty-table: %s", contact.getId());
                } else {
                    // Any difference counts, whether the stored time is older or newer.
                    isUpdateNeeded = remoteModTime != dirtyData.getModTime();
                    
                    Ln.d("fc_tmp", "UserImageStore.isUpdateNeeded() -  %s - %d / %d - %b", contact.getId(), remoteModTime, dirtyData.getModTime(), isUpdateNeeded);
                    
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        return isUpdateNeeded;
    
    }
    
    /**
     * createOrUpdate inserts the row the first time and overwrites it later, clearing the dirty
     * flag and storing the current image time.
     */
    private void updateDB(SCFriendData contact) {
        try {
            Ln.d("fc_tmp", "UserImageStore.updateDB() - contact: %s", contact.getId());
            Dao<SCDirtyFriendData, String> dao = _helper.getObservableDao(SCDirtyFriendData.class);
            
            SCDirtyFriendData data = new SCDirtyFriendData(contact.getId());
            data.setDirty(false);
            data.setModTime(contact.getManager().getImageModTime());
            dao.createOrUpdate(data);
            

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
