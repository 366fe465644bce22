/*
 * Lifecycle of a conference widget (menu item, setting item, status view, button) that its host
 * shows and hides. The host signals the attach side through onAttachEvent (or attach, onResume,
 * onShowEvent) and the detach side through onViewState (or detach, onPause, onHideEvent,
 * onDismissEvent); the widget overrides the hook it needs. The hooks go by several names in the
 * widgets, so onAttachEvent passes the event on to each attach hook and onViewState runs each
 * detach hook (onDismissEvent, onDetach, onDetached).
 */
package taurus;

public interface AttachLifecycle {

    // Attach side.

    default void onAttachEvent(AttachEvent event) {
        onAttach(event);
        onAttached(event);
        onStart(event);
        onResume(event);
        onShowEvent(event);
        onSessionResume(event);
        onBind(event);
    }

    default void onAttach(AttachEvent event) {
    }

    default void onAttached(AttachEvent event) {
    }

    default void onStart(AttachEvent event) {
    }

    default void onResume(AttachEvent event) {
    }

    default void onShowEvent(AttachEvent event) {
    }

    default void onSessionResume(AttachEvent event) {
    }

    default void onBind(AttachEvent event) {
    }

    default void attach() {
        onAttachEvent(null);
    }

    default void onResume() {
        onAttachEvent(null);
    }

    default void onShowEvent() {
        onAttachEvent(null);
    }

    // Detach side.

    default void onDismissEvent(AttachEvent event) {
    }

    default void onDetach(ViewStateMarker marker) {
    }

    default void onDetached(ViewStateMarker marker) {
    }

    default void onPause(AttachEvent event) {
        onDismissEvent(event);
        onDetach(null);
        onDetached(null);
    }

    default void onViewState(ViewStateMarker marker) {
        onDismissEvent(null);
        onDetach(marker);
        onDetached(marker);
    }

    default void detach() {
        onViewState(null);
    }

    default void onPause() {
        onViewState(null);
    }

    default void onHideEvent() {
        onViewState(null);
    }
}
