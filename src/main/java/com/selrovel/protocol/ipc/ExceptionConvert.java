/*
 * Reads the failure that the service process reports with a connect failure or a disconnect (its
 * class name and message) back into an exception; null when the bundle names none.
 */
package com.selrovel.protocol.ipc;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

public final class ExceptionConvert {

    private ExceptionConvert() {
    }

    public static Exception bundle2Exception(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String type = bundle.getString("exception-class");
        String message = bundle.getString("exception-message");
        if (TextUtils.isEmpty(type) && TextUtils.isEmpty(message)) {
            return null;
        }
        return new IOException(TextUtils.isEmpty(type) ? message : type + ": " + message);
    }
}
