/*
 * Base of the rows that a conversation's settings page shows as plugins (group name, QR code,
 * clear history, disband...). The page gives a plugin its context (the activity, the conversation
 * and the page's extras) and asks it for its row view; the plugin builds the row once from its
 * layout and keeps it in pluginView. onDetach is called when the page goes away. Click statistics
 * carry the conversation id (getUtParams / getTrackProps), and showLoading / hideLoading put up the
 * page's loading dialog while a plugin waits on the server. Some plugins read the context as
 * mPluginContext (getMPluginContext).
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMenuPlugin {

    /** What the settings page hands a plugin. */
    public static class PluginContext {
        public final Activity activity;
        public final Conversation conversation;
        /** The page's extras (its intent's), handed on to the entries a plugin shows; may be null. */
        public final Bundle extra;

        public PluginContext(Activity activity, Conversation conversation) {
            this(activity, conversation, null);
        }

        public PluginContext(Activity activity, Conversation conversation, Bundle extra) {
            this.activity = activity;
            this.conversation = conversation;
            this.extra = extra;
        }
    }

    protected PluginContext pluginContext;
    protected View pluginView;

    /** Hands the plugin the settings page's context, before the page asks for its row. */
    public void setPluginContext(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    /** The context under the name some plugins read it by. */
    public PluginContext getMPluginContext() {
        return pluginContext;
    }

    /** The plugin's row, built on the first call (by default through createPluginView). */
    public View createView() {
        return createPluginView();
    }

    /** The row under its other name; a plugin overrides one of the two. */
    public View createPluginView() {
        return pluginView;
    }

    /** Inflates the plugin's row from a layout of the page's activity and keeps it in pluginView. */
    protected View inflatePluginView(int layoutId) {
        pluginView = LayoutInflater.from(pluginContext.activity).inflate(layoutId, null);
        return pluginView;
    }

    public abstract int getLayoutId();

    public void onDetach() {
    }

    protected Map<String, String> getUtParams() {
        Map<String, String> params = new HashMap<>();
        if (pluginContext != null && pluginContext.conversation != null) {
            params.put("cid", pluginContext.conversation.conversationId());
        }
        return params;
    }

    protected Map<String, String> getTrackProps() {
        return getUtParams();
    }

    /** The row under its other name. */
    protected View getContentView() {
        return pluginView;
    }

    protected void setContentView(View view) {
        pluginView = view;
    }

    /** Puts up the page's status (loading) message while the plugin waits. */
    protected void showStatus(int messageRes) {
        showLoading(messageRes);
    }

    /** Ends the wait that showStatus began, once the plugin's operation is over. */
    protected void refresh() {
        hideLoading();
    }

    protected void showLoading(int messageRes) {
        if (pluginContext != null && pluginContext.activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) pluginContext.activity).showLoadingDialog(messageRes);
        }
    }

    protected void hideLoading() {
        if (pluginContext != null && pluginContext.activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) pluginContext.activity).dismissLoadingDialog();
        }
    }
}
