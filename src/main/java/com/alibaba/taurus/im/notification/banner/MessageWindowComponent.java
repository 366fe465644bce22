/*
 * Builds the horizontal message-box strip and routes taps on its items. The constructor creates
 * the view, the model and the presenter, and installs an empty adapter that reports clicks back
 * here. getView starts the presenter, which fills the view through its showItems method. A click
 * opens the item's action as a URI carrying the unread count.
 */
package com.alibaba.taurus.im.notification.banner;

import android.content.Context;
import android.view.View;

import com.alibaba.taurus.im.notification.banner.view.MessageBoxView;
import com.alibaba.taurus.im.notification.banner.view.MessageWindowView;
import com.alibaba.taurus.im.notification.banner.view.MessageWindowViewAdapter;

import java.util.ArrayList;

import taurus.MessageBoxItem;
import taurus.MessageWindowModel;
import taurus.MessageWindowPresenter;

/**
 * 消息窗口的V层
 */
@Deprecated
public class MessageWindowComponent implements MessageWindowViewAdapter.OnItemClickListener2 {
    private final static String TAG = "MessageWindowComponent";

    private final MessageWindowView windowView;
    private final MessageWindowPresenter presenter;
    private final Context context;

    /**
     * The adapter starts with an empty list; items arrive later through the presenter.
     */
    public MessageWindowComponent(Context context) {
        this.windowView = new MessageWindowView(context);
        this.context = context;
        MessageWindowModel model = new MessageWindowModel();
        this.presenter = new MessageWindowPresenter(windowView, model);

        MessageWindowViewAdapter adapter = new MessageWindowViewAdapter(this.context, new ArrayList<MessageBoxItem>());
        adapter.setClickListener(this);
        windowView.setAdapter(adapter);
    }

    /**
     * Starts the presenter on every call, so calling it twice starts it twice.
     */
    public View getView() {
        presenter.start();
        return windowView;
    }

    /**
     * Items without an action ignore the click.
     */
    @Override
    public void onBannerItemClick(MessageBoxView boxView, MessageBoxItem boxItem) {
        if (boxItem.action != null) {
            MessageWindowPresenter.openBox(context, boxItem, TAG, "onBannerItemViewClick:");
        }
    }
}
