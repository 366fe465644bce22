/*
 * Where a hot patch came from: applied at start-up, pushed by the remote config, or scanned from a
 * test QR code.
 */
package com.alibaba.android.dingtalkbase.hotpatch;

public enum HotPatchSource {
    FROM_INIT_APPLY,
    FROM_GAEA_PUSH,
    FROM_QRCODE_TEST
}
