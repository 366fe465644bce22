/*
 * Stand-in for the partner video SDK (com.ainemo): builds the call URI of a device, "id@TYPE".
 */
package com.ainemo.module.call.data;

public class RemoteUri {
    public static String generateUri(String id, String type) {
        return id + "@" + type;
    }
}
