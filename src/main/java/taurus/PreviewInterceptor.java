/*
 * Lets an exclusive build show a file or image preview its own way; handlePreview answers whether
 * it took the preview over.
 */
package taurus;

import android.app.Activity;

public interface PreviewInterceptor {

    boolean handlePreview(Activity activity, String url, String type);
}
