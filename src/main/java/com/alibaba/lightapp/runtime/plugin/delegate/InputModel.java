/*
 * What a page host's input box offers the ui.input plugin: the host shows the box, and hands the
 * text the user sends back through callbackResult to the listener the plugin set.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;

public abstract class InputModel implements Component.DelegateModel {

    public interface ResultListener {
        void onResult(String text);
    }

    private volatile ResultListener mResultListener;

    public abstract void showInputBox(String placeholder, String defaultValue);

    public void setResultListener(ResultListener listener) {
        mResultListener = listener;
    }

    public void callbackResult(String text) {
        ResultListener listener = mResultListener;
        if (listener != null) {
            listener.onResult(text);
        }
    }
}
