/*
 * Message-menu counterpart of ChatMenuProxy: each MessageMenuItem call goes through
 * resolveDelegate, which gets the delegate lazily from the createDelegate slot and drops it when
 * PluginDisableFilter reports it disabled. A dropped delegate leaves the item hidden and disabled,
 * and clicks do nothing. Bound data reaches the delegate as a copy made by
 * ContextHolder3.convertMessage.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

@RegisterPlugin("ep_chat_msg_menu_proxy")
public class ChatMsgMenuProxy extends MessageMenuItem {

    private MessageMenuItem delegate = null;

    @Override
    public void bindData(Object data) {
        // Data that is not a MessageMenuData fails with ClassCastException.
        bindModel((MessageMenuData) data);
    }

    /**
     * True means there is no delegate; a missing or dropped delegate is requested again on the
     * next call, while an enabled one is kept.
     */
    private boolean resolveDelegate() {
        if (delegate == null) {
            delegate = createDelegate();
        }
        if (delegate instanceof RawConfigAware) {
            if (!PluginDisableFilter.instance.isPluginEnabled((RawConfigAware) delegate)) {
                delegate = null;
            }
        }
        return delegate == null;
    }

    @Override
    public boolean isVisible() {
        if (resolveDelegate()) {
            // plugin is disabled
            return false;
        }
        return delegate.isVisible();
    }

    @Override
    public MenuObject getMenuObject() {
        if (resolveDelegate()) {
            // plugin is disabled
            return null;
        }
        return delegate.getMenuObject();
    }

    @Override
    public boolean isEnabled() {
        if (resolveDelegate()) {
            // plugin is disabled
            return false;
        }
        return delegate.isEnabled();
    }

    public void bindModel(MessageMenuData model) {
        if (resolveDelegate()) {
            // plugin is disabled
            return;
        }
        delegate.bindData(ContextHolder3.convertMessage(model));
    }

    @Override
    public Integer getSortIndex() {
        if (resolveDelegate()) {
            // plugin is disabled
            return 0;
        }
        // message menu sort indices are offset by 1000
        int i = delegate.getSortIndex() == null ? 0 : delegate.getSortIndex();
        // A null index counts as 0, so 5 becomes 1005 and null becomes 1000; a disabled item
        // returns a bare 0 instead.
        return i+1000;
    }

    @Override
    public void onClick(Activity activity) {
        if (resolveDelegate()) {
            // plugin is disabled, not handle this event
            return;
        }
        delegate.onClick(activity);
    }

    @Slot
    public MessageMenuItem createDelegate() {
        // Null here; ChatMsgMenuConfigProxy overrides it.
        return null;
    }
}
