/*
 * Contract for storing and reading back the current Activity.
 */
package taurus;

import android.app.Activity;

public interface ActivityHolder2 {
    void setActivity(Activity activity);
    Activity getActivity();
}
