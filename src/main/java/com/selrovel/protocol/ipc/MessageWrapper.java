/*
 * Reads a long-link message that crossed between processes in one bundle (a message small enough
 * for one binder call) back into a request or a response.
 */
package com.selrovel.protocol.ipc;

import android.os.Bundle;

import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

public final class MessageWrapper {

    private MessageWrapper() {
    }

    public static Request bundle2Request(Bundle bundle) {
        return MessageConvert.bundle2Request(bundle);
    }

    public static Response bundle2Response(Bundle bundle) {
        return MessageConvert.bundle2Response(bundle);
    }
}
