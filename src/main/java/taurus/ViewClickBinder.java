/*
 * Binds a click listener to a view (each bind replaces the previous listener).
 */
package taurus;

import android.view.View;

public class ViewClickBinder {

    public static void bind(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
