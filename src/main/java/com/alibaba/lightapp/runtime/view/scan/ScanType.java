/*
 * Scan types by string value; only the general code type MA is defined, and every lookup falls
 * back to it.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.text.TextUtils;

public enum ScanType {
    /**
     * 二维码、条形码、通用
     */
    SCAN_MA("MA");

    private final String value;

    ScanType(String value) {
        this.value = value;
    }

    public String toBqcScanType() {
        switch (this) {
            default: // MA
                return "MA";
        }
    }

    /**
     * 获取对应的 type, 如果没有，则返回默认的 SCAN_MA
     */
    public static ScanType getType(String value) {
        // A null or unknown value matches no entry and ends in SCAN_MA.
        for (ScanType type : values()) {
            if (TextUtils.equals(type.value, value)) {
                return type;
            }
        }
        return SCAN_MA;
    }

}
