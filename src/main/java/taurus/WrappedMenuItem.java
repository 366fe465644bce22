/*
 * Adapts a chat menu item (MenuItem4) into chat entries by delegating visibility, enablement,
 * clicks, sort index and data binding to a wrapped item. With nothing wrapped it reports visible and enabled, ignores clicks
 * and data, and createMenuEntry returns null. createMenuEntry builds one custom entry that always
 * reports itself visible. Its menu item shows the wrapped MenuObject's icon and title and forwards
 * clicks to the wrapped onClick.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;

import java.util.Collections;
import java.util.List;

public class WrappedMenuItem extends MenuItem4 {

    private MenuItem4 wrapped = null;

    @Override
    public void bindData(Object data) {
        // Casts to ConfMenuItem, so data of any other type throws ClassCastException; null passes
        // the cast.
        bindWrappedData((ConfMenuItem) data);
    }

    public WrappedMenuItem() {
    }

    public WrappedMenuItem(MenuItem4 item) {
        wrapped = item;
    }

    public List<ChatActionSheetEntry> createMenuEntry(final Activity activity, ChatContext chatContext) {
        // Returns null, not an empty list, when nothing is wrapped, the wrapped item is hidden, or
        // it has no MenuObject. VideoConfChatPlugin skips such null results.
        if (wrapped == null || !isVisible()) {
            return null;
        }
        MenuObject menuObject = wrapped.getMenuObject();
        if (menuObject == null) {
            return null;
        }
        // The entry always reports visible, and its own onClick does nothing. Visibility was
        // already checked above, and clicks reach the wrapped item only through the ChatMenuItem
        // listener set below.
        ChatActionSheetEntry baseChatEntry = new ChatActionSheetEntry(activity, chatContext, ConversationPlusConfig.EntryType.Custom) {
            @Override
            public boolean isVisible() {
                return true;
            }

            @Override
            public void onClick(View view) {

            }
        };
        baseChatEntry.setMenuItem(new ChatMenuItem(activity, menuObject.icon, menuObject.title, false, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapped.onClick(activity);
            }
        }, null));
        return Collections.singletonList(baseChatEntry);
    }

    @Override
    public void onClick(Activity activity) {
        if (wrapped != null) {
            wrapped.onClick(activity);
        }
    }

    @Override
    public MenuObject getMenuObject() {
        if (wrapped != null) {
            return wrapped.getMenuObject();
        }
        return null;
    }

    @Override
    public boolean isVisible() {
        if (wrapped != null) {
            return wrapped.isVisible();
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        if (wrapped != null) {
            return wrapped.isEnabled();
        }
        return true;
    }

    @Override
    public Integer getSortIndex() {
        if (wrapped != null) {
            return wrapped.getSortIndex();
        }
        return null;
    }

    public void bindWrappedData(ConfMenuItem data) {
        if (wrapped != null) {
            wrapped.bindData(data);
        }
    }

}
