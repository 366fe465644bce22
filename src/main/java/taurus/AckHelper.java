/*
 * Null-safe helpers that acknowledge pushed messages and sync packets; every method does nothing
 * when the ack object is null.
 */
package taurus;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.sync.SyncAck;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.protocol.core.Constants;

public class AckHelper {

    public static void ackDefault(ReceiverMessageHandler.a_2 _ack) {
        ackSuccessIfLoggedIn(_ack, false);
    }

    /**
     * With ignoreLoginCheck false, success is acknowledged only while AuthService reports a login.
     * Otherwise an event is traced and the push is failed with reason "not login". ackDefault
     * always takes this checked path.
     */
    public static void ackSuccessIfLoggedIn(ReceiverMessageHandler.a_2 _ack, boolean ignoreLoginCheck) {
        if (_ack != null) {
            if (ignoreLoginCheck) {
                _ack.success();
            } else {
                if (AuthService.getInstance().isLogin()) {
                    _ack.success();
                } else {
                    TraceUploader.logEvent("[TAG] WK ack", "[Auth] ack fail not login", "base");
                    _ack.failed("not login");
                }
            }
        }
    }

    public static void ackFailed(ReceiverMessageHandler.a_2 _ack, String reason) {
        if (_ack != null) {
            _ack.failed(reason);
        }
    }

    /**
     * Unlike ackFailed, this passes a protocol Status along with the reason.
     */
    public static void ackFailedWithStatus(ReceiverMessageHandler.a_2 _ack, Constants.Status status, String reason) {
        if (_ack != null) {
            _ack.failed(status, reason);
        }
    }

    public static void ackSyncSuccess(SyncAck _ack) {
        if (_ack != null) {
            _ack.success();
        }
    }

    public static void failSyncAck(SyncAck ack, String reason) {
        if (ack != null) {
            ack.failed(reason);
        }
    }
}
