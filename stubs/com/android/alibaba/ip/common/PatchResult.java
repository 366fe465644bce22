/*
 * Stand-in for the instant-patch SDK: the outcome of handling a patch file (resCode 0 = applied,
 * 1 = this patch was already applied, anything else = failed, with msg saying why).
 */
package com.android.alibaba.ip.common;

public class PatchResult {
    public int resCode;
    public String msg;

    public PatchResult(int resCode, String msg) {
        this.resCode = resCode;
        this.msg = msg;
    }
}
