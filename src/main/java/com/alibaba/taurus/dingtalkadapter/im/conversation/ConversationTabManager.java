/*
 * The tab bar of the session list (all, unread, sent, focus): a row of tabs in which the tab of the
 * IM module's current session list type is marked; a tap sets that type on the IM module and tells
 * the session list through a local broadcast (ACTION_SESSION_LIST_TYPE_CHANGED), which loads the
 * chosen tab again.
 */
package com.alibaba.taurus.dingtalkadapter.im.conversation;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.taurus.R;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;

public class ConversationTabManager {

    public static final String ACTION_SESSION_LIST_TYPE_CHANGED = "com.alibaba.taurus.im.SESSION_LIST_TYPE_CHANGED";

    /** The tabs' texts, in the order of the session list types they stand for (0 to 3). */
    private static final int[] TAB_TEXTS = {
            R.string.im_session_list_tab_all, R.string.im_session_list_tab_unread,
            R.string.im_session_list_tab_sent, R.string.im_session_list_tab_focus};

    private final Context context;
    private final LinearLayout tabView;

    public ConversationTabManager(Context context) {
        this.context = context;
        tabView = new LinearLayout(context);
        tabView.setOrientation(LinearLayout.HORIZONTAL);
        for (int type = 0; type < TAB_TEXTS.length; type++) {
            TextView tab = new TextView(context);
            tab.setText(TAB_TEXTS[type]);
            tab.setGravity(Gravity.CENTER);
            int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
            tab.setPadding(0, padding, 0, padding);
            final int sessionListType = type;
            tab.setOnClickListener(v -> select(sessionListType));
            tabView.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        ModularIMInterfaceImpl im = imModule();
        mark(im != null ? im.getSessionListType() : ModularIMInterfaceImpl.SESSION_LIST_ALL);
    }

    public View getConversationTabView() {
        return tabView;
    }

    private void select(int sessionListType) {
        ModularIMInterfaceImpl im = imModule();
        if (im == null || im.getSessionListType() == sessionListType) {
            return;
        }
        im.setSessionListType(sessionListType);
        mark(sessionListType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SESSION_LIST_TYPE_CHANGED));
    }

    private void mark(int sessionListType) {
        for (int i = 0; i < tabView.getChildCount(); i++) {
            TextView tab = (TextView) tabView.getChildAt(i);
            tab.setSelected(i == sessionListType);
            tab.setTextColor(context.getResources().getColor(
                    i == sessionListType ? R.color.text_color_blue : R.color.taurus_text_color_gray));
        }
    }

    private static ModularIMInterfaceImpl imModule() {
        IMInterface im = IMInterface.getInterfaceImpl();
        return im instanceof ModularIMInterfaceImpl ? (ModularIMInterfaceImpl) im : null;
    }
}
