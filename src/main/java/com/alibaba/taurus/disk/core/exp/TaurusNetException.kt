/*
 * Exception that keeps an error code and message, built either from two strings or from an
 * ErrorInfo.
 */
package com.alibaba.taurus.disk.core.exp

import taurus.ErrorInfo

class TaurusNetException : Exception {

    val errorCode: String
    val errorMsg: String

    /**
     * Copies both ErrorInfo fields through the two-string constructor.
     */
    constructor(error: ErrorInfo) : this(error.errorCode, error.errorMsg)

    constructor(errorCode: String, errorMsg: String) : super(errorMsg) {
        this.errorCode = errorCode
        this.errorMsg = errorMsg
    }
}
