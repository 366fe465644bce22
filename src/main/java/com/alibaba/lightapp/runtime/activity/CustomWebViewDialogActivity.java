/*
 * The web page dialog opened with a caller's CustomWebViewDialogLogic (extra
 * "custom_web_view_dialog_logic"); the logic type declares no hooks, so the page shows as in
 * WebViewDialogActivity.
 */
package com.alibaba.lightapp.runtime.activity;

public class CustomWebViewDialogActivity extends WebViewDialogActivity {
}
