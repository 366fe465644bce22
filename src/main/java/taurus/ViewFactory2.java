/*
 * A contract for building a View from one Args object that carries the host activity, the parent
 * container and untyped data.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory2 {
    class ViewArgs{
        public Activity activity;
        public ViewGroup container;
        public Object data;
    }
    View createView(ViewArgs args);
}
