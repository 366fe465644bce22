/*
 * The screen a mini app shows while its container is still starting: a spinner in an otherwise
 * empty page. It is finished (by the title bar's close button or when the floating-window
 * restore takes over) instead of closing the app.
 */
package com.alibaba.lightapp.runtime.miniapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MiniAppLoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
    }
}
