/*
 * What an extension hands to the page that hosts it (a settings item, a top bar...): the base of
 * every such view model, with whether it is shown.
 */
package com.alibaba.android.dingtalk.extension.action;

import java.io.Serializable;

public class ViewObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean visible = true;
}
