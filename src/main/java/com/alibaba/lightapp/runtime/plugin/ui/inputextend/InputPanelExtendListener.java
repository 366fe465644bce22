/*
 * Receives what the user does in an extension panel of the input bar (a checkbox, clear buttons,
 * a forward option) as a JSON description of the click, to be sent to the page.
 */
package com.alibaba.lightapp.runtime.plugin.ui.inputextend;

import com.alibaba.fastjson.JSONObject;

public interface InputPanelExtendListener {
    void onClickJson(JSONObject click);
}
