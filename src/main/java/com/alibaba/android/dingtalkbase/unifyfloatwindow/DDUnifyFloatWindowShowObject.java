/*
 * One floating window waiting in the app's unified float-window queue (taurus.FloatWindowManager):
 * its kind and key (a window of the same kind and key replaces the queued one), its data, the view
 * shown at the top of the current screen, and the listener asked whether it may show and told when
 * it shows and when it goes.
 */
package com.alibaba.android.dingtalkbase.unifyfloatwindow;

import android.view.View;

public class DDUnifyFloatWindowShowObject {

    public enum SHOW_TYPE {
        CHECK_IN
    }

    public interface ShowListener {
        /** Called when it is this window's turn; the listener then shows it (FloatWindowManager.show). */
        void show();

        boolean shouldShow(DDUnifyFloatWindowShowObject object);

        void dismiss();
    }

    private SHOW_TYPE showType;
    private String key;
    private Object data;
    private View view;
    private ShowListener showListener;

    public SHOW_TYPE getShowType() {
        return showType;
    }

    public void setShowType(SHOW_TYPE showType) {
        this.showType = showType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ShowListener getShowListener() {
        return showListener;
    }

    public void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }
}
