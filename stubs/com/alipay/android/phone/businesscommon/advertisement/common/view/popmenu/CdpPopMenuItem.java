/*
 * Stand-in for CdpPopMenuItem of the Alipay advertisement (CDP) SDK (outside code that no registry serves): one
 * entry of a delivered card's feedback pop menu: its feedback type, whether it reports the creative, whether it
 * closes the card, and an optional action URL.
 */
package com.alipay.android.phone.businesscommon.advertisement.common.view.popmenu;

public class CdpPopMenuItem {
    private final String mType;
    private final boolean mReport;
    private final boolean mExit;
    private final String mActionUrl;

    public CdpPopMenuItem(String type, boolean report, boolean exit, String actionUrl) {
        mType = type;
        mReport = report;
        mExit = exit;
        mActionUrl = actionUrl;
    }

    public boolean isReport() {
        return mReport;
    }

    public String getType() {
        return mType;
    }

    public boolean isExit() {
        return mExit;
    }

    public String getActionUrl() {
        return mActionUrl;
    }
}
