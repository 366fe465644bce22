/*
 * Presenter of the message window: start asks its model for the message boxes and shows them in
 * the view when they arrive.
 */
package taurus;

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
}
