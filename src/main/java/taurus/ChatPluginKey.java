/*
 * An action item of the user detail page (send a message, call ...), registered with the IM chat
 * service under this class: its label and icon font, its order among the items, its key, and the
 * listener that says whether it shows and runs it.
 */
package taurus;

public abstract class ChatPluginKey {

    public String label;
    public String icon;
    public int order;
    public String key;
    public ActionItemListener listener;

    /** Says, for the user the page shows, whether the item is visible and enabled, and runs it. */
    public interface ActionItemListener {
        void onAction(ActionContext context, ChatPluginKey actionItem);

        boolean isVisible(ActionContext context);

        boolean isEnabled(ActionContext context);
    }
}
