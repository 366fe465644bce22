/*
 * Receives the answer of the exclusive (private deployment) SDK to a created channel or an
 * invoked API: whether it succeeded and the result data.
 */
package com.alibaba.android.rimet.exclusive;

import org.json.JSONObject;

public interface Callback {

    void onResult(boolean success, JSONObject result);
}
