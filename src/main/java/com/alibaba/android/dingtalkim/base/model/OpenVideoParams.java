/*
 * A data object of the app (Open Video Params) that its views and services pass around: it carries
 * mIsDisableMenu, mIsDisableScreenShot.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class OpenVideoParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public Boolean mIsDisableMenu;
    public Boolean mIsDisableScreenShot;
}
