/*
 * The context a mini-app page runs its Weex/web content in. It wraps the page activity and keeps
 * the broadcast receivers registered through it, so the page can drop all of them at once when it
 * goes away.
 */
package com.alibaba.lightapp.runtime.miniapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiniAppContextWrapper extends ContextWrapper {

    private final List<BroadcastReceiver> mRecordReceivers = new CopyOnWriteArrayList<>();

    public MiniAppContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Intent sticky = super.registerReceiver(receiver, filter);
        if (receiver != null && !mRecordReceivers.contains(receiver)) {
            mRecordReceivers.add(receiver);
        }
        return sticky;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        mRecordReceivers.remove(receiver);
        super.unregisterReceiver(receiver);
    }

    /**
     * Unregisters every receiver registered through this wrapper; ones already gone are skipped.
     */
    public void unRegisterAllRecordReceiver() {
        for (BroadcastReceiver receiver : mRecordReceivers) {
            try {
                super.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered elsewhere
            }
        }
        mRecordReceivers.clear();
    }
}
