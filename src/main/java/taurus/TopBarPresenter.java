/*
 * Presenter of the session list's top bar (the message window, second version): it loads and shows
 * the message boxes as MessageWindowPresenter does, and handles a tap on a box itself: it opens the
 * box's action uri with the unread count added (unreadNum), through the chat router when one is
 * registered, else through the Router. A box without an action ignores the tap.
 */
package taurus;

import android.content.Context;
import android.net.Uri;

import com.alibaba.taurus.im.notification.banner.view.MessageBoxView;
import com.alibaba.taurus.im.notification.banner.view.MessageWindowView;

public class TopBarPresenter extends MessageWindowPresenter {

    private static final String TAG = "TopBarPresenter";

    public TopBarPresenter(MessageWindowView view) {
        super(view, new MessageWindowModel());
    }

    public void onItemClick(MessageBoxView boxView, MessageBoxItem item) {
        if (item == null || item.action == null || boxView == null) {
            return;
        }
        try {
            Context context = boxView.getContext();
            Uri uri = Uri.parse(item.action.actionValue).buildUpon()
                    .appendQueryParameter("unreadNum", String.valueOf(item.reminder.unreadCount))
                    .build();
            ChatRouter chatRouter = ServiceLocator2.get(ChatRouter.class);
            if (chatRouter != null) {
                chatRouter.open(context, uri);
            } else {
                Router.getInstance().build(uri).navigation(context);
            }
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(TAG, "onItemClick:", e);
        }
    }
}
