/*
 * A module's own guide pop-up that the home screen offers after launch, next to the feature guide
 * and the privacy-lock prompt.
 */
package taurus;

import android.app.Activity;

public interface GuideService {

    void show(Activity activity);
}
