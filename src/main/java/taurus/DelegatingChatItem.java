/*
 * Forwards availability, enablement and click handling to an optional delegate ChatItem. Without a
 * delegate it reports available, enabled and not handled. getOrder always returns -1 and getTitle
 * always returns null.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Message;

public class DelegatingChatItem implements ChatItem {

    private ChatItem delegate;

    public DelegatingChatItem() {

    }

    public DelegatingChatItem(ChatItem item) {
        delegate = item;
    }

    @Override
    public void bindData(ChatItemData data) {
        // nothing
    }

    public void bindMessage(Message message) {
        if (delegate != null) {
            delegate.bindData(MessageAdapter.toData(message));
        }
    }

    @Override
    public boolean isAvailable() {
        if (delegate != null) {
            return delegate.isAvailable();
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        if (delegate != null) {
            return delegate.isEnabled();
        }
        return true;
    }

    @Override
    public boolean handleClick(Activity activity) {
        // The delegate's return value decides whether the click counts as handled; without a
        // delegate the result is false.
        if (delegate != null) {
            return delegate.handleClick(activity);
        }
        return false;
    }

    public int getOrder() {
        return -1;
    }

    public String getTitle() {
        return null;
    }
}
