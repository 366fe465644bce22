/*
 * Behaviour that a caller hands to the custom web view dialog screen (as the
 * "custom_web_view_dialog_logic" extra), so that the dialog page runs the caller's logic. It
 * travels inside an Intent, hence Serializable.
 */
package com.alibaba.dingtalk.runtimebase;

import java.io.Serializable;

public abstract class CustomWebViewDialogLogic implements Serializable {

    private static final long serialVersionUID = 1L;
}
