/*
 * A meeting view or panel that follows the conference: the page hands it session events (the
 * conference data, a ConfContext), clicks, context and state changes and selection, asks it to
 * prepare before it is shown and to update itself; dismissal comes through AttachLifecycle. The
 * conference data goes on to bindData and bindMember, a stop to onUnbind; every callback does
 * nothing unless the view overrides it.
 */
package taurus;

public interface ConfEventAware {

    default void onSessionEvent(ItemMarker event) {
    }

    default void onClickEvent(ViewStateMarker event) {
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

    /** The item is stopped (its view state ends); onUnbind by default. */
    default void onStop(ViewStateMarker event) {
        onUnbind(event);
    }

    default void onUnbind(ViewStateMarker marker) {
    }

    default void onContextChanged(ItemMarker context) {
    }

    default void onStateUpdated(ItemMarker marker) {
    }

    default void onSelect(ItemMarker context) {
    }

    default void prepare() {
    }

    default void update(ItemMarker marker) {
    }

    default void update() {
        update(null);
    }
}
