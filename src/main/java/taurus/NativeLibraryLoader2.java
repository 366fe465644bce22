/*
 * Second way to load a native library when System.loadLibrary fails: loads lib<name>.so by its
 * absolute path from the app's native library directory.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.tangle.sdk.DJTangleFactory;

import java.io.File;

public class NativeLibraryLoader2 {
    private final Context context;
    private final String name;

    /**
     * Loads a native library of the app by name; a library that is missing or cannot be loaded is
     * reported as an IllegalStateException, so callers can fall back (unless a Java stand-in holds its code:
     * the tangle engine's stand-in lists its libraries in DJTangleFactory.NATIVE_LIBRARIES).
     */
    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            if (DJTangleFactory.NATIVE_LIBRARIES.contains(name)) {
                return;
            }
            throw new IllegalStateException("native library " + name + " not loaded", e);
        }
    }

    public NativeLibraryLoader2(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** Throws UnsatisfiedLinkError when the file is missing or cannot be loaded. */
    public void load() {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        File lib = new File(dir, System.mapLibraryName(name));
        if (!lib.exists()) {
            throw new UnsatisfiedLinkError("library not found: " + lib.getAbsolutePath());
        }
        System.load(lib.getAbsolutePath());
    }
}
