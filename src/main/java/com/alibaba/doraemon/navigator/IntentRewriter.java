/*
 * Lets the caller of a navigation fill in the intent (extras, flags) before it is started.
 */
package com.alibaba.doraemon.navigator;

import android.content.Intent;

public interface IntentRewriter {
    Intent onIntentRewrite(Intent intent);
}
