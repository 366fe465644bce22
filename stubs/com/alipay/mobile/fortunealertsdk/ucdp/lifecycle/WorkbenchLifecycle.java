/*
 * Stand-in for the fortune-alert SDK's WorkbenchLifecycle (outside SDK): a workbench card template that makes
 * its own view holders (of type VH) and is told when the workbench is destroyed.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.lifecycle;

import android.view.ViewGroup;

public interface WorkbenchLifecycle<VH> {
    VH onCreateViewHolder(ViewGroup parent, int viewType, Object extra);

    int getItemCount(Object extra);

    int getItemViewType(int position, Object extra);

    void onDestroy();
}
