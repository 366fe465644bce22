/*
 * Stand-in for TitleBarRightButtonView of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulaappproxy.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TitleBarRightButtonView extends FrameLayout {
    private View mOptionMenu;

    public View getOptionMenu() {
        return mOptionMenu;
    }

    public TitleBarRightButtonView(Context context) {
        super(context);
    }
}
