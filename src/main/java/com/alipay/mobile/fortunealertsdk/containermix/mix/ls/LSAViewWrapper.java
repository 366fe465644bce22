/*
 * A vertical LinearLayout that wraps a card's holder views and reports its first measured size
 * once per instance. After the first measure with a card type id set, it logs the width and
 * height. It also raises a "BNViewInitError" business report if either is zero. Nothing is
 * reported while monitoring is closed.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.belrovia.wealth.home.cardcontainer.core.ContainerUtils;
import com.belrovia.wealth.home.cardcontainer.core.ReportUtil;

import taurus.TraceLog;

public class LSAViewWrapper extends LinearLayout {
    private boolean measureReported;
    private String cardTypeId;

    public LSAViewWrapper(Context context) {
        super(context);
    }

    /**
     * LSCardContainer sets this only for BirdNest URIs; while it is empty, onMeasure never
     * reports.
     */
    public void setCardTypeId(String cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ContainerUtils.isCloseMonitor()) {
            return;
        }
        if (!measureReported && !TextUtils.isEmpty(cardTypeId)) {
            // Set before reporting, so later measure passes do nothing, even when the first size
            // was zero.
            measureReported = true;
            if (hasZeroMeasuredSize()) {
                ReportUtil.bizReport("BNViewInitError", cardTypeId, null);
            }
            TraceLog.info2("LSAViewWrapper", "onMeasure cardTypeId:" + cardTypeId + " width:" + getMeasuredWidth() + " height:" + getMeasuredHeight());
        }
    }

    private boolean hasZeroMeasuredSize() {
        if (getMeasuredHeight() == 0) {
            return true;
        }

        if (getMeasuredWidth() == 0) {
            return true;
        }

        return false;
    }
}
