/*
 * Stand-in for the maker's WindVane web container: its page-load client, a UC WebViewClient.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {

    protected final Context mContext;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }
}
