/*
 * The attribute keys that long-link requests and responses carry besides their headers: how a
 * request is to be sent (no auth, backup address, retry, slaver link, biz name, timeout) and where
 * a response came from (remote, local cache) with its timings.
 */
package com.selrovel.protocol.attribute;

public final class Attributes {

    public static final AttributeKey<Boolean> NO_AUTH = AttributeKey.valueOf("no_auth");
    public static final AttributeKey<Boolean> BACKUP_REQUEST = AttributeKey.valueOf("backup_request");
    public static final AttributeKey<Boolean> RETRY = AttributeKey.valueOf("retry");
    public static final AttributeKey<Boolean> SLAVER = AttributeKey.valueOf("slaver");
    public static final AttributeKey<Boolean> ENCODE = AttributeKey.valueOf("encode");
    public static final AttributeKey<Boolean> SKIP_ZIP = AttributeKey.valueOf("skip_zip");
    public static final AttributeKey<Boolean> REMOTE = AttributeKey.valueOf("remote");
    public static final AttributeKey<Boolean> FROM_LOCAL = AttributeKey.valueOf("from_local");
    public static final AttributeKey<String> BACKGROUND = AttributeKey.valueOf("background");
    public static final AttributeKey<String> REQUEST_BIZ_NAME = AttributeKey.valueOf("request_biz_name");
    public static final AttributeKey<String> SESSION_ID = AttributeKey.valueOf("session_id");
    public static final AttributeKey<Long> CLIENT_SEND_TIME = AttributeKey.valueOf("client_send_time");
    public static final AttributeKey<Long> CLIENT_RECV_TIME = AttributeKey.valueOf("client_recv_time");
    public static final AttributeKey<Long> REQUEST_TIMEOUT = AttributeKey.valueOf("request_timeout");

    private Attributes() {
    }
}
