/*
 * Stand-in for the Nebula H5Context (outside web container SDK): the Android context a page runs in.
 */
package dingtalk.alipay.mobile.h5container.api;

import android.content.Context;

public class H5Context {
    private final Context context;

    public H5Context(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
