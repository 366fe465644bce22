/*
 * How a member came into a meeting, as the member attribute "source" names it on the server;
 * App is a member that joined from the client app itself (the default), Projection a member
 * that joined to cast the screen to a meeting room device.
 */
package com.alibaba.android.mozisdk.conf;

public enum Source {
    App("app"),
    Projection("projection");

    private final String serverSource;

    Source(String serverSource) {
        this.serverSource = serverSource;
    }

    /** The value the server uses for this source. */
    public String getServerSource() {
        return serverSource;
    }

    /** The source the server value names, or null for a value this client does not know. */
    public static Source fromServer(String value) {
        for (Source source : values()) {
            if (source.serverSource.equalsIgnoreCase(value)) {
                return source;
            }
        }
        return null;
    }
}
