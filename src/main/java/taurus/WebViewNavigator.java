/*
 * Opens a URL in a web view by forwarding each navigate overload to the nav2WebView method of the
 * same shape on the WebViewInterface implementation, which is looked up on every call. The
 * overloads differ only in the extra options passed through. No argument is checked or changed
 * here, and an implementation must be registered.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;

public class WebViewNavigator {

    private static WebViewInterface getInterface(){
        return WebViewInterface.getInterfaceImpl();
    }

    public static void navigate(Context context, String url, String spmCnt) {
        getInterface().nav2WebView(context, url, spmCnt);
    }

    public static void navigate(Context context, String url, String spmCnt, Bundle bundleParam) {
        getInterface().nav2WebView(context, url, spmCnt, bundleParam);
    }

    public static void navigate(Context context, String url, String spmCnt, Bundle bundleParam, boolean isShowLoadingState, boolean showWarningPopup) {
        getInterface().nav2WebView(context, url, spmCnt, bundleParam, isShowLoadingState, showWarningPopup);
    }

    public static void navigate(Context context, String url, String spmCnt, boolean isEncrypt, boolean isAddLang) {
        getInterface().nav2WebView(context, url, spmCnt, isEncrypt, isAddLang);
    }
}
