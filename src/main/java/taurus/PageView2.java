/*
 * A contract for a page that is first given its activity through init and then supplies its root
 * View through getView.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public interface PageView2 {

    class InitArgs {
        public Activity activity;
    }

    void init(InitArgs args);

    View getView();
}
