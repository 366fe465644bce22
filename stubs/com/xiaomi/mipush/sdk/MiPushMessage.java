/*
 * Stand-in for the Xiaomi push SDK's message: the push that the vendor SDK hands to the app in the
 * "key_message" extra when its notification is tapped, with the notification id and the content
 * the server sent. The SDK is not served by any registry and is not rebuilt; this stand-in only
 * carries the two values that the app reads.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int notifyId;
    private String content;

    public int getNotifyId() {
        return notifyId;
    }

    public String getContent() {
        return content;
    }
}
