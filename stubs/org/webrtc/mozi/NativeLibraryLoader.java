/*
 * Stand-in for the media engine's (WebRTC fork) native library loader hook, which no registry
 * serves: loads the library of the given name, true on success.
 */
package org.webrtc.mozi;

public interface NativeLibraryLoader {
    boolean load(String name);
}
