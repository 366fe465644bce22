/*
 * Presenter of the session list's top bar (the message window, second version): it loads and shows
 * the message boxes as MessageWindowPresenter does, and handles a tap on a box itself: it opens the
 * box's action (openBox). A box without an action ignores the tap.
 */
package taurus;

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
        openBox(boxView.getContext(), item, TAG, "onItemClick:");
    }
}
