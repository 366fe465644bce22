/*
 * The function menu of a conversation's settings page: for each entry (a ConversationSettingPlugin)
 * it hands the entry the page's context and, when the entry is visible, adds a row to the menu's
 * container showing the entry's title under the entry's item view id; a tap on the row runs the
 * entry's onClick.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wukong.im.Conversation;

import java.util.List;

public class MenuView {

    private final Context context;
    private final View rootView;

    public MenuView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void bind(Conversation conversation, Bundle extra, List<ConversationSettingPlugin> items) {
        if (!(rootView instanceof ViewGroup) || items == null) {
            return;
        }
        ViewGroup container = (ViewGroup) rootView;
        container.removeAllViews();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        for (final ConversationSettingPlugin item : items) {
            if (item == null) {
                continue;
            }
            item.bindContext(new ConversationSettingPlugin.PluginContext(activity, conversation, extra));
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setId(item.getItemTextRes());
            row.setText(item.getTitleRes());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClick();
                }
            });
            container.addView(row);
        }
    }

    public void setVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
