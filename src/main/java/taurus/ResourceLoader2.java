/*
 * Base for app-package readers. It keeps the Context and a source of type T, from which each
 * subclass reads config, scripts, info and pages.
 */
package taurus;

import android.content.Context;

public abstract class ResourceLoader2<T> {

    protected Context context;
    protected T source;

    public ResourceLoader2(Context context, T source){
        this.context = context;
        this.source = source;
    }

    public abstract String loadAppConfig();
    public abstract String loadPage(String url);
    public abstract String loadAppJs();
    public abstract String loadLibJs();
    public abstract String loadAppInfo();
}
