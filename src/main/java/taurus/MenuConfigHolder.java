/*
 * Holds one plug-in registered with the ImChatService (a chat "+" menu entry, a header source ...).
 * A holder either builds the plug-in (get) or keeps a ready one (getValue); each of the two reads
 * the other unless overridden, so every holder overrides one of them. getPlugin/getInstance are the
 * forms the readers call.
 */
package taurus;

public interface MenuConfigHolder<T> {

    default T get() {
        return getValue();
    }

    /** The menu itself, as the chat add-menu plug-ins read it. */
    default T getValue() {
        return get();
    }

    default T getPlugin() {
        return get();
    }

    default T getInstance() {
        return get();
    }

    default T getItem() {
        return getValue();
    }
}
