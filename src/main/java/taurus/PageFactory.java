/*
 * Creates IPage objects for each kind of screen unit: an Activity, a Fragment, a whole View, or a
 * View passed to the partial-page method. As the host factory set through setPageFactory it also
 * builds a PageLifecycle and a WMLWebView for a given Context. The lifecycle follows Activity
 * callbacks, supplies the content view, and loads a page by host and path, reporting through
 * PageRenderer.ViewEventCallback.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.taobao.monitor.procedure.IPage;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.render.WMLWebView;

public interface PageFactory {
    IPage createActivityPage(Activity activity);

    IPage createFragmentPageFor(Fragment fragment);

    IPage createViewPage(View view);

    IPage createPartialPage(View view);

    public interface PageLifecycle {
        void onCreate();

        View getContentView();

        void onResume();

        void onPause();

        void onDestroy();

        boolean onBackPressed();

        void loadPage(String host, String path, WMLPageObject pageObject, PageRenderer.ViewEventCallback callback);

        void onActivityResult(int reqCode , int statusCode, Intent data);
    }

    PageLifecycle createLifecycle(Context context);

    WMLWebView createWebView(Context context);
}
