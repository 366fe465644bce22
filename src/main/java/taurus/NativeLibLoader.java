/*
 * Loads a native library from a full file path.
 */
package taurus;

public final class NativeLibLoader {
    private NativeLibLoader() {
    }

    public static void load(String libraryPath) {
        System.load(libraryPath);
    }
}
