/*
 * Presenter of the message window: start asks its model for the message boxes and shows them in
 * the view when they arrive. openBox opens a tapped box, for both versions of the message window.
 */
package taurus;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public class MessageWindowPresenter {

    private final MessageWindowContract.View2 view;
    private final MessageWindowModel model;

    public MessageWindowPresenter(MessageWindowContract.View2 view, MessageWindowModel model) {
        this.view = view;
        this.model = model;
    }

    public void start() {
        model.load(new MessageWindowModel.Callback() {
            @Override
            public void onLoaded(List<MessageBoxItem> items) {
                view.showItems(items);
            }
        });
    }

    /**
     * Opens a box's action with its unread count added as one more query parameter (unreadNum=5
     * when the reminder shows five unread messages), through the chat router when one is
     * registered, else through the Router. Any exception, including a null reminder or an
     * unparsable action value, is logged under tag with where and the tap is dropped.
     */
    public static void openBox(Context context, MessageBoxItem item, String tag, String where) {
        try {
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
            TaurusLog2.logErrorWithThrowable(tag, where, e);
        }
    }
}
