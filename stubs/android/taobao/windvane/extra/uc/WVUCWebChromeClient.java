/*
 * Stand-in for the maker's WindVane web container: its browser-UI client, a UC WebChromeClient.
 */
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
}
