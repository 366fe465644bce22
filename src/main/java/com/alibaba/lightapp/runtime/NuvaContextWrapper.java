/*
 * An INuvaContext that hands every call on to a wrapped context, so a host can override only the
 * parts it provides itself. With nothing wrapped the calls answer empty.
 */
package com.alibaba.lightapp.runtime;

import android.os.Bundle;

import java.util.List;

public class NuvaContextWrapper implements INuvaContext {
    private final INuvaContext mBase;

    public NuvaContextWrapper(INuvaContext base) {
        mBase = base;
    }

    public INuvaContext getBaseContext() {
        return mBase;
    }

    @Override
    public Bundle getExtras() {
        return mBase != null ? mBase.getExtras() : null;
    }

    @Override
    public String getCurrentNavId() {
        return mBase != null ? mBase.getCurrentNavId() : null;
    }

    @Override
    public void postMessage(List<String> targets, NavMessageQueue.NavMessage message) {
        if (mBase != null) {
            mBase.postMessage(targets, message);
        }
    }

    @Override
    public List<NavMessageQueue.NavMessage> fetchMessage(String navId) {
        return mBase != null ? mBase.fetchMessage(navId) : null;
    }

    @Override
    public void consumeMessage(long messageId) {
        if (mBase != null) {
            mBase.consumeMessage(messageId);
        }
    }

    @Override
    public void triggerMessage() {
        if (mBase != null) {
            mBase.triggerMessage();
        }
    }

    @Override
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> model) {
        return mBase != null ? mBase.provideDelegateModel(model) : null;
    }
}
