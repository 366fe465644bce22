/*
 * Stand-in for the media engine's (WebRTC fork) network interface choice, which no registry
 * serves: the interface's name and its Android network handle (0 for any).
 */
package org.webrtc.mozi;

public class NetInterfaceInfo {
    public final String name;
    public final long handle;

    public NetInterfaceInfo(String name, long handle) {
        this.name = name;
        this.handle = handle;
    }
}
