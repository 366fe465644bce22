/*
 * Stand-in for UcdpWorkBenchView of the Alipay fortune-alert card SDK (outside code that no registry
 * serves): the workbench card's view, a vertical list showing the card title and one line per content item.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.component.workbench;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.fortunealertsdk.ucdp.model.FinWorkBenchModel;

public class UcdpWorkBenchView extends LinearLayout {
    private final String cardType;
    private final TextView titleView;
    private final LinearLayout contentView;

    public UcdpWorkBenchView(Context context, String cardType) {
        super(context);
        this.cardType = cardType;
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        contentView = new LinearLayout(context);
        contentView.setOrientation(VERTICAL);
        addView(titleView);
        addView(contentView);
    }

    public String getCardType() {
        return cardType;
    }

    public void bindData(FinWorkBenchModel model) {
        contentView.removeAllViews();
        if (model == null) {
            titleView.setText(null);
            return;
        }
        titleView.setText(model.cardTitle);
        if (model.contentList != null) {
            for (Object item : model.contentList) {
                TextView line = new TextView(getContext());
                line.setText(String.valueOf(item));
                contentView.addView(line);
            }
        }
    }

    public void onDestroy() {
        contentView.removeAllViews();
    }
}
