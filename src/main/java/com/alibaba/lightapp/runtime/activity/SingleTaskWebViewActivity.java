/*
 * Web page screen that runs in a task of its own (single task), so the page can be kept alive
 * and brought back, for example from a floating window.
 */
package com.alibaba.lightapp.runtime.activity;

public class SingleTaskWebViewActivity extends CommonWebViewActivity {
}
