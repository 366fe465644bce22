/*
 * A meeting view or panel that follows the conference: the page hands it session events (the
 * conference data, a ConfContext), clicks, context and state changes and selection, asks it to
 * prepare before it is shown and to update itself; dismissal comes through AttachLifecycle. Every
 * callback does nothing unless the view overrides it.
 */
package taurus;

public interface ConfEventAware {

    default void onSessionEvent(ItemMarker event) {
    }

    default void onClickEvent(ViewStateMarker event) {
    }

    default void onConfEvent(ItemMarker event) {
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
