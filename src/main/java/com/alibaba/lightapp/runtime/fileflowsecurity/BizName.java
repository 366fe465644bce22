/*
 * The business a file that leaves the app through a web page or mini app is counted under in the
 * file-flow security statistics; getValue is the name reported.
 */
package com.alibaba.lightapp.runtime.fileflowsecurity;

public enum BizName {
    Unknown("unknown"),
    Calendar("calendar"),
    AFlow("aflow"),
    Report("report"),
    DING("ding"),
    Kaoqin("kaoqin");

    private final String value;

    BizName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
