/*
 * Abstracts a page container: its bundle URL, its Android context and its root view.
 */
package taurus;

import android.content.Context;
import android.view.View;

public interface PageHost {

    void setBundleUrl(String bundleUrl);

    String getBundleUrl();

    Context getContext();

    View getContainerView();

}
