/*
 * The NAVIGATOR artifact: opens the page that a URL names. from(context) picks who starts it,
 * to(url, rewriter) builds a VIEW intent for the URL, lets the caller fill it in, and starts it;
 * to(url, packageName, rewriter) does the same with the intent limited to that package.
 */
package com.alibaba.doraemon.navigator;

import android.content.Context;

public interface Navigator {
    Navigator from(Context context);

    void to(String url);

    void to(String url, IntentRewriter rewriter);

    void to(String url, String packageName, IntentRewriter rewriter);
}
