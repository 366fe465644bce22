/*
 * A meeting view or panel that follows the conference: the page hands it session events (the
 * conference data, a ConfContext), context and state changes and selection, asks it to
 * prepare before it is shown and to update itself; showing and hiding (with the setting items'
 * onDismissEvent/onClickEvent and the status items' onStart/onStop, onBind/onUnbind) come through
 * AttachLifecycle. The conference data goes on to bindData and bindMember; every callback does
 * nothing unless the view overrides it.
 */
package taurus;

public interface ConfEventAware {

    default void onSessionEvent(ItemMarker event) {
    }

    /** The conference context (a ConfContext) reaching the item; handed on to bindData. */
    default void onConfEvent(ItemMarker event) {
        bindData(event);
    }

    /** Binds the item to the conference context it was given (bindMember by default). */
    default void bindData(ItemMarker item) {
        bindMember(item);
    }

    default void bindMember(ItemMarker item) {
    }

    /** A member tile hands its conference context on: to onConfEvent and to onSessionChanged. */
    default void onContextChanged(ItemMarker context) {
        onConfEvent(context);
        onSessionChanged(context);
    }

    default void onStateUpdated(ItemMarker marker) {
    }

    /** The page selected this item's node; the new context goes on to onSessionChanged. */
    default void onSelect(ItemMarker context) {
        onSessionChanged(context);
    }

    /** The conference context (session, member, focus node) of the item changed. */
    default void onSessionChanged(ItemMarker context) {
    }

    default void prepare() {
    }

    default void update(ItemMarker marker) {
        onSessionChanged(marker);
    }

    default void update() {
        update(null);
    }
}
