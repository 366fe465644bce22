/*
 * Lifecycle of a conference widget (menu item, tab, setting item, status view, button) that its
 * host shows and hides. The widgets name the two hooks in several ways: the attach side
 * onAttachEvent, onDismissEvent, onAttach, onAttached, onStart, onResume, onShowEvent,
 * onSessionResume or onBind (a setting item registers its listeners in onDismissEvent), the detach
 * side onViewState, onClickEvent, onDetach, onDetached, onStop, onUnbind, onPause, onHideEvent,
 * onSessionPause, onViewStateMarker or onViewStateChanged (a setting item drops its listeners in
 * onClickEvent). The hosts call one of those names, with an event, with null or with none.
 * Whichever name the host calls, each hook of that side that the widget overrides runs once, and
 * it gets a non-null event: ATTACHED or DETACHED when the host hands none.
 */
package taurus;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public interface AttachLifecycle {

    /** What the attach hooks get when the host gives no event. */
    AttachEvent ATTACHED = new AttachEvent();

    /** What the detach hooks get when the host gives no marker. */
    ViewStateMarker DETACHED = new ViewStateMarker() {
    };

    // Attach side.

    default void onAttachEvent(AttachEvent event) {
        Hooks.attach(this, event, "onAttachEvent");
    }

    default void onDismissEvent(AttachEvent event) {
        Hooks.attach(this, event, "onDismissEvent");
    }

    default void onAttach(AttachEvent event) {
        Hooks.attach(this, event, "onAttach");
    }

    default void onAttached(AttachEvent event) {
        Hooks.attach(this, event, "onAttached");
    }

    default void onStart(AttachEvent event) {
        Hooks.attach(this, event, "onStart");
    }

    default void onResume(AttachEvent event) {
        Hooks.attach(this, event, "onResume");
    }

    default void onShowEvent(AttachEvent event) {
        Hooks.attach(this, event, "onShowEvent");
    }

    default void onSessionResume(AttachEvent event) {
        Hooks.attach(this, event, "onSessionResume");
    }

    default void onBind(AttachEvent event) {
        Hooks.attach(this, event, "onBind");
    }

    default void attach() {
        Hooks.attach(this, null, null);
    }

    default void onAttach() {
        Hooks.attach(this, null, null);
    }

    default void onResume() {
        Hooks.attach(this, null, null);
    }

    default void onShowEvent() {
        Hooks.attach(this, null, null);
    }

    default void onDismissEvent() {
        Hooks.attach(this, null, null);
    }

    // Detach side.

    default void onViewState(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onViewState");
    }

    default void onClickEvent(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onClickEvent");
    }

    default void onDetach(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onDetach");
    }

    default void onDetached(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onDetached");
    }

    default void onStop(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onStop");
    }

    default void onUnbind(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onUnbind");
    }

    default void onPause(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onPause");
    }

    default void onHideEvent(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onHideEvent");
    }

    default void onSessionPause(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onSessionPause");
    }

    default void onViewStateMarker(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onViewStateMarker");
    }

    default void onViewStateChanged(ViewStateMarker marker) {
        Hooks.detach(this, marker, "onViewStateChanged");
    }

    default void detach() {
        Hooks.detach(this, null, null);
    }

    default void onDetach() {
        Hooks.detach(this, null, null);
    }

    default void onPause() {
        Hooks.detach(this, null, null);
    }

    default void onHideEvent() {
        Hooks.detach(this, null, null);
    }

    default void onClickEvent() {
        Hooks.detach(this, null, null);
    }

    /**
     * Runs every hook of one side but the one the host called (an override of that name has run
     * already and reached its default through super); a default reached again while the hooks
     * run does nothing.
     */
    final class Hooks {

        private static final Set<AttachLifecycle> RUNNING =
                Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

        private Hooks() {
        }

        static void attach(AttachLifecycle widget, AttachEvent event, String entry) {
            if (!RUNNING.add(widget)) {
                return;
            }
            try {
                AttachEvent e = event != null ? event : ATTACHED;
                if (!"onAttachEvent".equals(entry)) {
                    widget.onAttachEvent(e);
                }
                if (!"onDismissEvent".equals(entry)) {
                    widget.onDismissEvent(e);
                }
                if (!"onAttach".equals(entry)) {
                    widget.onAttach(e);
                }
                if (!"onAttached".equals(entry)) {
                    widget.onAttached(e);
                }
                if (!"onStart".equals(entry)) {
                    widget.onStart(e);
                }
                if (!"onResume".equals(entry)) {
                    widget.onResume(e);
                }
                if (!"onShowEvent".equals(entry)) {
                    widget.onShowEvent(e);
                }
                if (!"onSessionResume".equals(entry)) {
                    widget.onSessionResume(e);
                }
                if (!"onBind".equals(entry)) {
                    widget.onBind(e);
                }
            } finally {
                RUNNING.remove(widget);
            }
        }

        static void detach(AttachLifecycle widget, ViewStateMarker marker, String entry) {
            if (!RUNNING.add(widget)) {
                return;
            }
            try {
                ViewStateMarker m = marker != null ? marker : DETACHED;
                if (!"onViewState".equals(entry)) {
                    widget.onViewState(m);
                }
                if (!"onClickEvent".equals(entry)) {
                    widget.onClickEvent(m);
                }
                if (!"onDetach".equals(entry)) {
                    widget.onDetach(m);
                }
                if (!"onDetached".equals(entry)) {
                    widget.onDetached(m);
                }
                if (!"onStop".equals(entry)) {
                    widget.onStop(m);
                }
                if (!"onUnbind".equals(entry)) {
                    widget.onUnbind(m);
                }
                if (!"onPause".equals(entry)) {
                    widget.onPause(m);
                }
                if (!"onHideEvent".equals(entry)) {
                    widget.onHideEvent(m);
                }
                if (!"onSessionPause".equals(entry)) {
                    widget.onSessionPause(m);
                }
                if (!"onViewStateMarker".equals(entry)) {
                    widget.onViewStateMarker(m);
                }
                if (!"onViewStateChanged".equals(entry)) {
                    widget.onViewStateChanged(m);
                }
            } finally {
                RUNNING.remove(widget);
            }
        }
    }
}
