/*
 * The loading cover of a Weex mini app: fills its parent with the window background and a centred
 * progress spinner until the first render succeeds (hide).
 */
package com.alibaba.lightapp.runtime.weex.extend.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class WMLAppLoadingFrame extends FrameLayout {

    public WMLAppLoadingFrame(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
