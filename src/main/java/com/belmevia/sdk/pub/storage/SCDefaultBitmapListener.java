/*
 * Base listener that records whatever bitmap was delivered and then calls an overridable hook.
 */
package com.belmevia.sdk.pub.storage;

import android.graphics.Bitmap;

public class SCDefaultBitmapListener implements SCBitmapManager.IBitmapListener {


    private boolean _isLoaded;
    private Bitmap _bitmap;
    
    @Override
    public int getDefaultPictureResource() {
        return 0;
    }
    
    protected void onBitmapLoaded(Bitmap bitmap, String uri) {
        
    }

    /**
     * Final so the stored bitmap is always set before onBitmapLoaded runs; the hook may run on a
     * download pool thread or on the requesting thread.
     */
    @Override
    public final void onRemoteBitmapLoaded(Bitmap bitmap, String uri) {
        
        _isLoaded = true;
        _bitmap = bitmap;

        onBitmapLoaded(bitmap, uri);
    }
    
    public Bitmap getLoadedBitmap() {
        return _bitmap;
    }


}
