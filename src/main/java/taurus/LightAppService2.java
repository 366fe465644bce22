/*
 * The light-app (mini program) service of the light-app bundle: opens the app that a
 * "/startapp" link names, with the link's other parameters as extra data, and takes the host
 * that tiny apps are served from.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public interface LightAppService2 {

    void openApp(Context context, Uri uri, Bundle extraData);

    void setTinyHost(String tinyHost);
}
