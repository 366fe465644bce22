/*
 * An extension panel of the input bar, filled from the page's JSON description and reporting its
 * clicks to the listener.
 */
package com.alibaba.lightapp.runtime.plugin.ui.inputextend;

import org.json.JSONObject;

public interface IInputExtendPanel {
    void bindData(JSONObject data, InputPanelExtendListener listener);
}
