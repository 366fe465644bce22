/*
 * A contract for a panel that is shown with an activity, an untyped payload and a title, and later
 * dismissed with close.
 */
package taurus;

import android.app.Activity;

public interface PanelController3 {

    class Args {
        public Activity activity;
        public Object payload;
        public String title;
    }

    void show(Args args);

    void close();
}
