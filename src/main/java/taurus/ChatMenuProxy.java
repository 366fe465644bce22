/*
 * Forwards every menu-item call to a delegate MenuItem4 supplied by the createDelegate slot. When
 * there is no delegate, or PluginDisableFilter reports it disabled, the item answers as hidden,
 * disabled and unsorted, with no menu object. Each public method calls resolveDelegate first, so
 * the check is repeated on every call.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

@RegisterPlugin("ep_chat_menu_proxy")
public class ChatMenuProxy extends MenuItem4 {

    private MenuItem4 delegate = null;

    @Override
    public void bindData(Object model) {
        // A model that is not a ConversationMenuData fails with ClassCastException.
        bindModel((ConversationMenuData) model);
    }

    /**
     * Returns true when there is nothing to forward to. A null or disabled delegate leaves the
     * field null, so the next call asks createDelegate again, while an enabled one stays cached;
     * only RawConfigAware delegates are checked against the filter.
     */
    private boolean resolveDelegate() {
        if (delegate == null) {
            delegate = createDelegate();
        }
        if (delegate instanceof RawConfigAware) {
            if (!PluginDisableFilter.instance.isPluginEnabled((RawConfigAware) delegate)) {
                // plugin is disabled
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

    @Override
    public Integer getSortIndex() {
        if (resolveDelegate()) {
            // plugin is disabled
            return 0;
        }
        return delegate.getSortIndex();
    }

    @Override
    public void onClick(Activity activity) {
        if (resolveDelegate()) {
            // plugin is disabled, not handle this event
            return;
        }
        delegate.onClick(activity);
    }

    public void bindModel(ConversationMenuData model) {
        if (resolveDelegate()) {
            // plugin is disabled
            return;
        }
        // The delegate receives a fresh SimpleConversationMenuData copy, not the caller's model.
        delegate.bindData(ContextHolder3.convertConversation(model));
    }

    @Slot
    public MenuItem4 createDelegate() {
        // Returns null here, so this class on its own always reports itself disabled; subclasses
        // override it.
        return null;
    }
}
