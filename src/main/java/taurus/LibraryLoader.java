/*
 * ANR monitor: loads a native library the monitor needs, from the path it gives.
 */
package taurus;

public interface LibraryLoader {
    void loadLibrary(String libraryPath);
}
