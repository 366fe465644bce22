/*
 * The state of the native QUIC long link as QuicLongLinkOpen.getStatus reports it. The native
 * engine that would report it is not part of this build and no caller reads it yet, so it names
 * no states yet.
 */
package com.dingtalk.quic.longlink;

public enum QuicConnectionStatusOpen {
}
