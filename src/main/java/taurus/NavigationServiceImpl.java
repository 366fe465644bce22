/*
 * Implements ChatRouter by handing URIs to Router. The exception is a URI with an empty path whose
 * string UrlChecker accepts as a url: it replaces the current page in the TaurusWebContainer found
 * through ServiceLocator2, and nothing happens if none is found. The for-result variants skip that
 * web branch and only act when the context is an Activity, since a request code needs one. Every
 * exception is caught and logged with the uri, so callers never see a failure.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class NavigationServiceImpl implements ChatRouter {
    private static final String TAG = "AppNavigationService";

    @Override
    public void navigate(Context context, Uri uri) {
        try {
            // 无 path 的 URL 交给 web 容器打开
            if (TextUtils.isEmpty((uri.getPath())) && UrlChecker.isUrl(uri.toString())) {
                final TaurusWebContainer taurusWebContainer = ServiceLocator2.locate(TaurusWebContainer.class);
                if (taurusWebContainer != null) {
                    taurusWebContainer.replacePageFromContext(context, uri.toString());
                }
                return;
            }
            Router.getInstance().route(uri).navigation(context);
        } catch (Exception e) {
            Logger8.error("BizBase", TAG, "error uri:" + uri.toString());
        }
    }

    @Override
    public void navigateForResult(Context context, Uri uri, int requestCode) {
        try {
            // A non-Activity context is ignored without any log line.
            if (context instanceof Activity) {
                Router.getInstance().route(uri).navigation((Activity) context, requestCode);
            }
        } catch (Exception e) {
            Logger8.error("BizBase", TAG, "error uri:" + uri.toString());
        }
    }

    @Override
    public void navigate(Context context, Uri uri, Bundle bundle) {
        try {
            // 无 path 的 URL 交给 web 容器打开
            if (TextUtils.isEmpty((uri.getPath())) && UrlChecker.isUrl(uri.toString())) {
                final TaurusWebContainer taurusWebContainer = ServiceLocator2.locate(TaurusWebContainer.class);
                if (taurusWebContainer != null) {
                    taurusWebContainer.replacePageFromContext(context, uri.toString());
                }
                return;
            }
            // In the web branch above, the bundle is dropped; only Router receives it.
            Router.getInstance().route(uri).with(bundle).navigation(context);
        } catch (Exception e) {
            Logger8.error("BizBase", TAG, "error uri:" + uri.toString());
        }
    }

    @Override
    public void navigateForResult(Context context, Uri uri, Bundle bundle, int requestCode) {
        try {
            if (context instanceof Activity) {
                Router.getInstance().route(uri).with(bundle).navigation((Activity) context, requestCode);
            }
        } catch (Exception e) {
            Logger8.error("BizBase", TAG, "error uri:" + uri.toString());
        }
    }
}
