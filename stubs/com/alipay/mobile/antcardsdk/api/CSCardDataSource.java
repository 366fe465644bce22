/*
 * Stand-in for CSCardDataSource of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.antcardsdk.api;

import java.util.List;

public class CSCardDataSource {
    public void clearDataSource() {
    }

    public void destroyResource() {
    }

    public void addListTail(List list) {
    }

    private List mSplitData;

    public List getSplitData() {
        return mSplitData;
    }
}
