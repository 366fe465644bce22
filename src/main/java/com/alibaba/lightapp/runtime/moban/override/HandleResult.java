/*
 * Carries the outcome of one URL-override handler: whether later handlers should still run and
 * whether the current WebView should close.
 */
package com.alibaba.lightapp.runtime.moban.override;

/**
 * 封装WebView Override Url处理结果
 *
 */
public class HandleResult {

    // 处理结果
    private boolean mHandleNext = true;
    // 是否需要关闭当前webview,即模板不需要承载此url
    private boolean mNeedFinish = false;

    /**
     * The constructor overwrites both field defaults, so the initial values only describe intent.
     */
    public HandleResult(boolean handleNext, boolean needFinish) {
        mHandleNext = handleNext;
        mNeedFinish = needFinish;
    }

    public boolean handleNext() {
        return mHandleNext;
    }

    public boolean needFinish() {
        return mNeedFinish;
    }

    /**
     * merge result
     *
     * @param result
     */
    public void merge(HandleResult result) {
        // A null result is ignored; otherwise needFinish is OR-ed and handleNext AND-ed, so one
        // handler can stop the chain or request finish, e.g. (true,false) merged with (false,true)
        // gives (false,true).
        if (null != result) {
            mNeedFinish = result.needFinish() || mNeedFinish;
            mHandleNext = result.handleNext() && mHandleNext;
        }
    }
}
