/*
 * Stand-in for CSEvent of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.antcardsdk.api.model;

import android.graphics.Rect;
import android.view.View;

public class CSEvent {
    private String mBindData;

    public String getBindData() {
        return mBindData;
    }

    private Rect mRect;

    public Rect getRect() {
        return mRect;
    }

    private View mView;

    public View getView() {
        return mView;
    }

    private String mCardInstance;

    public String getCardInstance() {
        return mCardInstance;
    }

    private String mEventName;

    public String getEventName() {
        return mEventName;
    }

    private CSStatisticsModel mStatisticsModel;

    public CSStatisticsModel getStatisticsModel() {
        return mStatisticsModel;
    }

    private String mComponentRef;

    /** The id of the template element the event came from. */
    public String getComponentRef() {
        return mComponentRef;
    }
}
