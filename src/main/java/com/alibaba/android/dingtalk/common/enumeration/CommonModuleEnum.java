/*
 * The common modules whose business results are reported to statistics; biz is the module name
 * reported.
 */
package com.alibaba.android.dingtalk.common.enumeration;

public enum CommonModuleEnum {
    AUDIO_RECORD("audio_record");

    private final String biz;

    CommonModuleEnum(String biz) {
        this.biz = biz;
    }

    public String getBiz() {
        return biz;
    }
}
