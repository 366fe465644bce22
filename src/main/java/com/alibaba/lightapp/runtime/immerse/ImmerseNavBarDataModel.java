/*
 * Holds the mutable state of an immersive nav bar: whether close is forced, whether the page can
 * go back, the display status (half screen unless set) and whether sharing is enabled.
 */
package com.alibaba.lightapp.runtime.immerse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * immerse data model
 */
public class ImmerseNavBarDataModel {
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayStatus {
        String STATUS_HALF_SCREEN = "half_screen";
        String STATUS_FULL_SCREEN = "full_screen";
    }

    public boolean mForceShowClose = false;
    public boolean mPageCanGoBack = false;
    public String mDisplayStatus = DisplayStatus.STATUS_HALF_SCREEN;
    public boolean mIsShareEnable = true;
}
