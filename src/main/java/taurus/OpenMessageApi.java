/*
 * Queries the IM server for an open message's template values (the placeholders of a media
 * extension app's url). The IM server is not reached in this build, so every query is answered
 * through the callback's onException.
 */
package taurus;

import com.alibaba.android.dingtalkim.openmsg.OpenMessageQueryRequest;
import com.alibaba.android.dingtalkim.openmsg.OpenMessageResponse;

public final class OpenMessageApi {
    static final String CODE_NO_SERVER = "-1";
    static final String REASON_NO_SERVER = "IM server not reachable";

    private OpenMessageApi() {
    }

    public static void queryOpenMessage(OpenMessageQueryRequest request, DataCallback<OpenMessageResponse> callback) {
        if (callback != null) {
            callback.onException(CODE_NO_SERVER, REASON_NO_SERVER);
        }
    }
}
