/*
 * Carries one test request: an action domain the dispatcher uses to pick a service, the sender, a
 * parameter bundle and a process-wide increasing id.
 */
package test.tinyapp.alipay.com.testlib.core;

import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

public class Request {
    private static final AtomicInteger sId = new AtomicInteger(0);

    private long mRequestId;

    private String mActionDomain;

    private String mRequestFrom;

    private Bundle mRequestParams;

    public Request() {
        // getAndIncrement gives ids 0, 1, 2 and so on in creation order, even across threads.
        mRequestId = sId.getAndIncrement();
    }

    public long getRequestId() {
        return mRequestId;
    }

    public String getActionDomain() {
        return mActionDomain;
    }

    public String getRequestFrom() {
        return mRequestFrom;
    }

    public Bundle getRequestParams() {
        return mRequestParams;
    }

    public static Request copyFrom(Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent without extras still yields a Request, with a null domain and params and an
        // empty requestFrom.
        if (bundle == null) {
            bundle = new Bundle();
        }
        Request request = new Request();
        request.mActionDomain = bundle.getString("domain");
        request.mRequestFrom = bundle.getString("requestFrom", "");
        request.mRequestParams = bundle.getBundle("param");
        return request;
    }
}
