/*
 * Where a quick call or conference was started from (chat, profile, call log, dial pad, search,
 * JS API...), with the number reported for it in statistics.
 */
package com.alibaba.dingtalk.telebase.models;

public enum TelQuickStartSource {
    UNKNOWN(0),
    MSG_CHAT(1),
    PROFILE(2),
    CALL_LOG(3),
    CALL_LOG_DETAIL(4),
    CALL_SEARCH(5),
    SEARCH(6),
    KEY_PAD(7),
    LOCAL_CONTACT(8),
    JSAPI(9),
    JUMP_PROTOCOL(10);

    private final int value;

    TelQuickStartSource(int value) {
        this.value = value;
    }

    public int valueOf() {
        return value;
    }
}
