/*
 * One splash screen (an operation or a realm's launch image) that the realm module hands out for
 * the app's start.
 */
package com.alibaba.android.dingtalkbase.splash;

import java.io.Serializable;

public class SplashDataObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
