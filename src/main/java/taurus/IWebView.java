/*
 * A web view as the UT a+ bridge (UT4AplusBridge) sees it, whichever engine shows the page: its
 * context, posting to its thread, and running script in its page.
 */
package taurus;

import android.content.Context;
import android.webkit.ValueCallback;

public interface IWebView {

    Context getContext();

    boolean post(Runnable action);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
