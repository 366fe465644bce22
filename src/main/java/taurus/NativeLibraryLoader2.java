/*
 * Second way to load a native library when System.loadLibrary fails: loads lib<name>.so by its
 * absolute path from the app's native library directory.
 */
package taurus;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class NativeLibraryLoader2 {
    private final Context context;
    private final String name;

    /**
     * Native libraries whose engine this build replaces with a Java stand-in (the tangle sync SDK:
     * com.alibaba.android.tangle.sdk.DJTangleFactory): their code is already there, so they count as loaded.
     */
    private static final Set<String> JAVA_STAND_INS = new HashSet<>(Arrays.asList("dmojo_support", "TangleSDK"));

    /**
     * Loads a native library of the app by name; a library that is missing or cannot be loaded is
     * reported as an IllegalStateException, so callers can fall back (unless a Java stand-in holds its code).
     */
    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            if (JAVA_STAND_INS.contains(name)) {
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
