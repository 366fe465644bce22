/*
 * Stand-in for CdpPopMenuManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.advertisement.common.view.popmenu;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import java.util.List;

public class CdpPopMenuManager {
    public void showPopMenu(List<CdpPopMenuItem> list, CdpPopMenuStatusListener cdpPopMenuStatusListener, View view, Activity activity, Rect rect) {
    }

    public View initFeedbackView(Activity activity, View view, CdpFeedbackPopListener cdpFeedbackPopListener, List<CdpPopMenuItem> list) {
        return null;
    }

    public static CdpPopMenuManager instance() {
        return null;
    }
}
