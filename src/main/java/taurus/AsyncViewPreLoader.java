/*
 * Per-context store of views inflated ahead of time, keyed by layout resource. obtain gives a
 * context its preloader (get only looks it up), destroy drops it. wrapInflater hands out a
 * LayoutInflater that first asks the preloader's InflateInterceptor for a ready view and inflates
 * normally when it gets none. clear empties the store.
 */
package taurus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class AsyncViewPreLoader {
    private static final Map<Context, AsyncViewPreLoader> LOADERS = new WeakHashMap<>();

    /** May hand out a preloaded view for a layout; null means inflate it normally. */
    public interface InflateInterceptor {
        View onInflate(AsyncViewPreLoader asyncViewPreLoader, int resId, ViewGroup parent, boolean attachRoot);
    }

    private final WeakReference<Context> context;
    private final SparseArray<View> preloadedViews = new SparseArray<>();
    private InflateInterceptor inflateInterceptor;
    private boolean enableLog;
    private String logTag = "AAsyncViewPL";

    private AsyncViewPreLoader(Context context) {
        this.context = new WeakReference<>(context);
    }

    public static synchronized AsyncViewPreLoader get(Context context) {
        return LOADERS.get(context);
    }

    public static synchronized AsyncViewPreLoader obtain(Context context) {
        AsyncViewPreLoader loader = LOADERS.get(context);
        if (loader == null) {
            loader = new AsyncViewPreLoader(context);
            LOADERS.put(context, loader);
        }
        return loader;
    }

    public static void destroy(Context context) {
        AsyncViewPreLoader loader;
        synchronized (AsyncViewPreLoader.class) {
            loader = LOADERS.remove(context);
        }
        if (loader != null) {
            loader.clear();
        }
    }

    public static LayoutInflater wrapInflater(Context context, LayoutInflater inflater) {
        if (inflater instanceof PreloadInflater) {
            return inflater;
        }
        return new PreloadInflater(inflater, context);
    }

    public Context getContext() {
        return context.get();
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setInflateInterceptor(InflateInterceptor inflateInterceptor) {
        this.inflateInterceptor = inflateInterceptor;
    }

    /** Takes the view preloaded for a layout out of the store; each view is handed out once. */
    public synchronized View getPreloadedView(int resId) {
        View view = preloadedViews.get(resId);
        preloadedViews.remove(resId);
        return view;
    }

    public synchronized void clear() {
        if (enableLog) {
            Log.d(logTag, "clear: " + preloadedViews.size() + " preloaded views");
        }
        preloadedViews.clear();
    }

    /** Inflater that offers each layout to the context's preloader before inflating it. */
    private static final class PreloadInflater extends LayoutInflater {
        private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

        PreloadInflater(LayoutInflater original, Context newContext) {
            super(original, newContext);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new PreloadInflater(this, newContext);
        }

        @Override
        public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
            AsyncViewPreLoader loader = get(getContext());
            InflateInterceptor interceptor = loader == null ? null : loader.inflateInterceptor;
            if (interceptor != null) {
                View view = interceptor.onInflate(loader, resource, root, attachToRoot);
                if (view != null) {
                    return view;
                }
            }
            return super.inflate(resource, root, attachToRoot);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            for (String prefix : PREFIXES) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            return super.onCreateView(name, attrs);
        }
    }
}
