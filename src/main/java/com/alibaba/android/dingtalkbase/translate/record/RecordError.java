/*
 * Why a recording of the older recorder (LegacyAudioRecordManager) failed: the kind of failure, with
 * the number a page gets as "errorCode", and the recorder's message.
 */
package com.alibaba.android.dingtalkbase.translate.record;

import com.alibaba.android.dingtalk.common.multimedia.record.RecordError.Code;

public class RecordError {

    private final Code errorCode;
    private final String errorMessage;

    public RecordError(Code errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public Code getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
