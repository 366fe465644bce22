/*
 * One source of the session-list header (network error, licence expiry, ongoing conference ...),
 * registered as a plugin: it is attached with the header's refresher, builds its view, orders
 * itself by priority and is released again. Sources write attach/detach/type under two sets of
 * names (init/release/getType and onAttach/onDetach/getTag); the defaults pass one on to the other.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface HeaderSource {

    View createView(Context context, ViewGroup container, HeaderRefresher callback);

    int getPriority();

    default void init(Context context, HeaderRefresher callback) {
        onAttach(context, callback);
    }

    default void release(HeaderRefresher callback) {
        onDetach(callback);
    }

    default String getType() {
        return getTag();
    }

    default void onAttach(Context context, HeaderRefresher callback) {
    }

    default void onDetach(HeaderRefresher callback) {
    }

    default String getTag() {
        return getClass().getName();
    }
}
