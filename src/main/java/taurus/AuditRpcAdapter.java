/*
 * Turns the outcome of an audit RPC into calls on an AuditRpcListener. A server error becomes an
 * AuditError in the SERVER domain and is passed to listener.onFailure. A successful AuditResponseModel is
 * serialized back to bytes and passed to listener.onSuccess. A serialization failure goes to the same
 * listener as a CLIENT-domain error with code 0, and progress callbacks are accepted but deliver
 * nothing.
 */
package taurus;

import com.alibaba.msgaudit.AuditErrDomain;
import com.alibaba.msgaudit.AuditRpcListener;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.audit.AuditResponseModel;

public class AuditRpcAdapter implements Callback {
    public static final String TAG = "AuditRpcListenerAdapter";

    public final AuditRpcListener listener;

    public AuditRpcAdapter(AuditRpcListener listener) {
        this.listener = listener;
    }

    @Override
    public void onException(String code, String message) {
        // Logged before the null-listener check, so the failure is traced even when no listener
        // will receive it.
        TraceUploader.logAudit(TAG, "audit msg error code: ", code, ", reason: ",
                message);
        if (listener == null) {
            return;
        }

        AuditError error = new AuditError(AuditErrDomain.SERVER, CommonUtils2.parseInt(code), message, "");
        listener.onFailure(error);
    }

    @Override
    public void onProgress(Object responseModel, int progress) {
        // The casts rely on the RPC layer delivering an AuditResponseModel; any other object type
        // throws ClassCastException here.
        deliverProgress((AuditResponseModel) responseModel, progress);
    }

    @Override
    public void onSuccess(Object responseModel) {
        deliverResponse((AuditResponseModel) responseModel);
    }

    public void deliverResponse(AuditResponseModel responseModel) {
        if (listener == null) {
            return;
        }
        TraceUploader.logAudit(TAG, "audit msg success");

        try {
            byte[] bytes = CommonUtils2.getLogger().encode(responseModel, false);
            listener.onSuccess(bytes);
        } catch (Exception e) {
            AuditError error = new AuditError(AuditErrDomain.CLIENT, 0, e.getMessage(), "");
            listener.onFailure(error);
            TraceUploader.logAudit(TAG, "cast error: ", e.getMessage());
        }
    }

    public void deliverProgress(AuditResponseModel responseModel, int progress) {
    }
}
