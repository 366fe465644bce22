/*
 * Where a hot patch came from: applied at start-up, pushed by the remote config, or scanned from a
 * test QR code. value names the source in the patch logs and monitor reports.
 */
package com.alibaba.android.dingtalkbase.hotpatch;

public enum HotPatchSource {
    FROM_INIT_APPLY("init_apply"),
    FROM_GAEA_PUSH("gaea_push"),
    FROM_QRCODE_TEST("qrcode_test");

    public final String value;

    HotPatchSource(String value) {
        this.value = value;
    }
}
