/*
 * Told how a resource request of the web network stack ended: the body stream (the one the web
 * view reads, so a listener must not consume it), or an error code
 * and message (for example a forced reload or a long-link downgrade of the page).
 */
package com.alibaba.lightapp.runtime.net;

import java.io.InputStream;

public interface NetCallback {
    void onSuccess(InputStream inputStream);

    void onError(String code, String msg);
}
