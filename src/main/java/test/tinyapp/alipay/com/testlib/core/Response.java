/*
 * Result of handling a Request, linked to it by request id. It is built only through the two
 * static factories: one carries data, the other an error message.
 */
package test.tinyapp.alipay.com.testlib.core;

import android.os.Bundle;

public class Response {
    private long mRequestId;

    private boolean mHasError;

    private String mErrorMessage;

    private Bundle mResponseData;

    private Response(long requestId, boolean hasError, String errMsg, Bundle responseData) {
        this.mRequestId = requestId;
        this.mHasError = hasError;
        this.mErrorMessage = errMsg;
        this.mResponseData = responseData;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public boolean hasError() {
        return mHasError;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public Bundle getResponseData() {
        return mResponseData;
    }

    public static Response success(Request request, Bundle data) {
        // On success the error message is empty rather than null.
        return new Response(request.getRequestId(), false, "", data);
    }

    /**
     * This overload sets hasError to true, keeps the given message and uses Bundle.EMPTY as its
     * data.
     */
    public static Response success(Request request, String err) {
        return new Response(request.getRequestId(), true, err, Bundle.EMPTY);
    }

}
