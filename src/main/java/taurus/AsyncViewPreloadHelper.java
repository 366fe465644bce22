/*
 * Wires an AsyncViewPreLoader into a context's layout inflation when preloading is enabled.
 * initPreLoader obtains the preloader for a context and installs an interceptor that can return a
 * preloaded view for a layout resource. wrapSystemService and wrapInflater substitute the
 * preloader's wrapping inflater, while clearPreLoaderView and destroy tear the preloader down. The
 * enable and log settings are plain fields read at each call, so they must be set before
 * initPreLoader and the wrap methods for those calls to see them.
 */
package taurus;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AsyncViewPreloadHelper {
    private static final String TAG_DEFAULT = "AAsyncViewPL";
    private boolean enablePreLoader;
    /**
     * Starts equal to TAG_DEFAULT; setLogTag restores that value when given null or an empty
     * string.
     */
    private String logTag = "AAsyncViewPL";
    private boolean enableLog;

    public AsyncViewPreloadHelper() {
    }

    public void setEnablePreLoader(boolean enable) {
        this.enablePreLoader = enable;
    }

    public void setEnableLog(boolean enable) {
        this.enableLog = enable;
    }

    public void setLogTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            this.logTag = "AAsyncViewPL";
        } else {
            this.logTag = tag;
        }

    }

    public void clearPreLoaderView(Context context) {
        // The result is null-checked below, so if get returns null this call only logs.
        AsyncViewPreLoader asyncViewPreLoader = AsyncViewPreLoader.get(context);
        if (this.enableLog) {
            Log.e(this.logTag, "cleanPreLoaderView: asyncViewPreLoader = " + asyncViewPreLoader);
        }

        if (asyncViewPreLoader != null) {
            asyncViewPreLoader.clear();
        }

    }

    public void initPreLoader(Context context) {
        if (this.enableLog) {
            Log.e(this.logTag, "innerInitAsyncViewPreLoader: mEnableAsyncViewPreLoader = " + this.enablePreLoader);
        }

        if (this.enablePreLoader) {
            AsyncViewPreLoader preLoader = AsyncViewPreLoader.obtain(context);
            // The preloader receives the log flag and tag as they are now; later setter calls on
            // this helper do not reach it.
            preLoader.setEnableLog(this.enableLog);
            preLoader.setLogTag(this.logTag);
            preLoader.setInflateInterceptor(new AsyncViewPreLoader.InflateInterceptor() {
                @Override
                public View onInflate(AsyncViewPreLoader asyncViewPreLoader, int resId, ViewGroup parent, boolean attachRoot) {
                    // preloaded views are only handed out on the main thread
                    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                        return null;
                    } else {
                        View view = asyncViewPreLoader.getPreloadedView(resId);
                        // Resolving the resource name happens only when logging is on, so the
                        // lookup costs nothing otherwise.
                        if (AsyncViewPreloadHelper.this.enableLog) {
                            Log.e(AsyncViewPreloadHelper.this.logTag, "inflate: layout name = " + asyncViewPreLoader.getContext().getResources().getResourceName(resId) + ",view = " + view + ",viewGroup = " + parent + ",attachToRoot = " + attachRoot);
                        }

                        // A preloaded view is returned only when the caller does not attach it to
                        // a parent. If attachRoot is true or nothing is preloaded for resId, the
                        // result is null.
                        return view != null && !attachRoot ? view : null;
                    }
                }
            });
        }

    }

    public Object wrapSystemService(String name, Object systemService, Context context) {
        // Only Context.LAYOUT_INFLATER_SERVICE, only when it is a LayoutInflater and only with
        // preloading on, gets wrapped. Any other name, type or a disabled helper returns
        // systemService unchanged.
        return this.enablePreLoader && "layout_inflater".equals(name) && systemService instanceof LayoutInflater ? AsyncViewPreLoader.wrapInflater(context, (LayoutInflater)systemService) : systemService;
    }

    public LayoutInflater wrapInflater(LayoutInflater inflater, Context baseContext) {
        // Returns the given inflater itself when preloading is off, so callers can always use the
        // result.
        return this.enablePreLoader ? AsyncViewPreLoader.wrapInflater(baseContext, inflater) : inflater;
    }

    public void destroy(Context context) {
        if (this.enableLog) {
            Log.e(this.logTag, "destroy: ");
        }

        // Runs whether or not preloading was ever enabled, unlike initPreLoader.
        AsyncViewPreLoader.destroy(context);
    }
}
