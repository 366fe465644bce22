/*
 * The answer of an account request that only says whether it succeeded (an SMS code sent or
 * verified, face authentication closed...).
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class BooleanResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
