/*
 * Contract for a view that shows an error with an image, message and code.
 */
package taurus;

import android.view.View;

public interface ErrorPrompt {
    void showError(String errorType, String imageRes, String errorMsg, String errorCode);

    View getView();
}
