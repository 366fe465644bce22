/*
 * Builds the horizontal message-box strip and routes taps on its items. The constructor creates
 * the view, the model and the presenter, and installs an empty adapter that reports clicks back
 * here. getView starts the presenter, which fills the view through its showItems method. A click
 * opens the item's action as a URI carrying the unread count.
 */
package com.alibaba.taurus.im.notification.banner;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.alibaba.taurus.im.notification.banner.view.MessageBoxView;
import com.alibaba.taurus.im.notification.banner.view.MessageWindowView;
import com.alibaba.taurus.im.notification.banner.view.MessageWindowViewAdapter;

import java.util.ArrayList;

import taurus.ServiceLocator2;
import taurus.ChatRouter;
import taurus.MessageBoxItem;
import taurus.MessageWindowModel;
import taurus.MessageWindowPresenter;
import taurus.TaurusLog2;
import taurus.Router;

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
            try {
                Uri uri = Uri.parse(boxItem.action.actionValue);
                Uri.Builder builder = uri.buildUpon();
                // Adds unreadNum as one more query parameter, for example unreadNum=5 when the
                // reminder shows five unread messages.
                builder.appendQueryParameter("unreadNum", String.valueOf(boxItem.reminder.unreadCount));
                uri = builder.build();

                ChatRouter chatRouter = ServiceLocator2.get(ChatRouter.class);
                // Uses the registered chat router when there is one, and otherwise falls back to
                // the generic Router navigation.
                if (chatRouter != null) {
                    chatRouter.open(context, uri);
                } else {
                    Router.getInstance().build(uri).navigation(context);
                }
            } catch (Exception e) {
                // Any exception, including a null reminder or an unparsable action value, is
                // logged and the click is dropped.
                TaurusLog2.logErrorWithThrowable(TAG, "onBannerItemViewClick:", e);
            }
        }
    }
}
