/*
 * Copies a secondary dex jar from the app assets into a private directory and loads classes from
 * it on demand. prepare must run before getLibraryInterface, since only ensureInit sets the class
 * path and optimized-output directory that the DexClassLoader uses. Loaded instances are cached
 * per library id in _libInterfaceMap.
 */
package com.belmevia.sdk.lib.core;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.FileExtra;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The DexManager can be used to store an external dex (jar) file from the assets and access
 * the class interfaces contained in this dex.
 */
public class DexManager {

    public static final String DEX_NAME         = "sc_extra_secondary_dex";


    /**
     * The only library id that getLibraryInterface knows; any other id yields null.
     */
    public static final int LIB_FLURRY          = 1;


    private static DexManager _instance         = new DexManager();

    private File _optimizedDexPath              = null;
    private File _classPath                     = null;
    /**
     * Paths are derived once, from the first context passed in.
     */
    private boolean _initPathsDone              = false;

    private final Map<Integer, Object> _libInterfaceMap = new HashMap<Integer, Object>() ;

    public static DexManager instance() {
        return _instance;
    }

    private DexManager() {
    }

    private void ensureInit(Context ctx) {
        if(!_initPathsDone) {
            // getDir with mode 0 (MODE_PRIVATE) returns an app-private directory, creating it when
            // absent.
            _classPath = new File(ctx.getDir("dex", 0), DEX_NAME + ".jar");
            _optimizedDexPath = ctx.getDir("outdex", 0);
            _initPathsDone = true;
        }
    }

    public void prepare(Context ctx) {
        Ln.d("fc_tmp", "DexManager.prepare()...");
        ensureInit(ctx);
        storeDexFile(ctx, DEX_NAME, _classPath.getAbsolutePath());
        Ln.d("fc_tmp", "DexManager.prepare()... - done");
    }

    /**
     * Overwrites storedFile with the asset in 8192-byte chunks, stopping once read returns no more
     * bytes; failures are only printed.
     */
    private void storeDexFile(Context ctx, String assetsName, String storedFile) {
        ensureInit(ctx);
        try {
            InputStream is = new BufferedInputStream(FileExtra.getAssetStream(ctx, assetsName));
            OutputStream os = new BufferedOutputStream(new FileOutputStream(storedFile));
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf, 0, buf.length)) > 0)
                os.write(buf, 0, len);
            os.close();
            is.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * The cast to T is unchecked, so the caller chooses the interface type. Only successful loads
     * are cached, so a failed load is retried on the next call.
     */
    public <T> T getLibraryInterface(Context ctx, int library) {
        Ln.d("fc_tmp", "DexManager.getLibraryInterface() - %d", library);
        T result = null;
        result = (T)_libInterfaceMap.get(library);

        if(result != null) {
            Ln.d("fc_tmp", "DexManager.getLibraryInterface() - found existing interface: %s", result);
            return result;
        }

        String cname = null;
        Class<?> libraryClass = null;
        DexClassLoader cl = null;
        if(library == LIB_FLURRY) {
            cname = "com.belmevia.sdkextra.lib.FlurryProvider";
            cl = new DexClassLoader(_classPath.getAbsolutePath(), _optimizedDexPath.getAbsolutePath(), null, ctx.getClassLoader());
        } else {
          return result;
        }

        try {
            Ln.d("fc_tmp", "DexManager.getLibraryInterface() - loading class...: %s", cname);
            libraryClass = cl.loadClass(cname);
            Ln.d("fc_tmp", "DexManager.getLibraryInterface() - loading class... - done: %s", libraryClass);
            // The loaded class must have a public no-argument constructor.
            result = (T)libraryClass.newInstance();
            _libInterfaceMap.put(library, result);
        } catch (Exception exc) {
            exc.printStackTrace();
            result = null;
        }



        return result;
    }


}
