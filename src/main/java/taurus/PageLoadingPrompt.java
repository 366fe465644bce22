/*
 * Contract for a page-loading indicator that can be toggled and exposes its View.
 */
package taurus;

import android.view.View;

public interface PageLoadingPrompt {

    void show(boolean show);

    View getView();

}
