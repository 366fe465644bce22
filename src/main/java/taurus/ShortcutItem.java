/*
 * One entry of the shortcut list: its id and state (state 2 keeps it out of the visible list),
 * and the hooks the list calls when the item is registered, unregistered, or the language changes.
 */
package taurus;

public interface ShortcutItem {

    long getItemId();

    int getState();

    void onRegister();

    void onUnregister();

    void onLocaleChanged();
}
