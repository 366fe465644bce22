/*
 * Stand-in for CSCardProvider of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.antcardsdk.api;

import android.content.Context;
import com.alipay.mobile.antcardsdk.api.base.CSCardView;
import com.alipay.mobile.antcardsdk.api.base.CSControlBinder;
import com.alipay.mobile.antcardsdk.api.base.CSViewHolder;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardStyle;

public interface CSCardProvider {
    CSControlBinder<? extends CSViewHolder> createBinder(Context context, int arg1);

    CSCardStyle createCardStyle(int arg0);

    CSCardStyle createCardStyle(String arg0, String arg1);

    CSCardView createCardView(Context context, int arg1);

    int getPrimitiveCardTypeMaxCount();

    void registerCardConfig(CSCardRegister cardRegister);
}
