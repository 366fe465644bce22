/*
 * Opens a web page of the app (such as the AI search assistant) from a screen.
 */
package taurus;

import android.content.Context;

public interface WebPageRouter {

    void openUrl(Context context, String url);
}
