/*
 * Carries P2P signaling for a conference over an RPC service in both directions. Outgoing messages
 * go through sendSignaling, which converts them to the RPC model and reports the outcome to the
 * caller's callback. Incoming messages are pushed into dispatchSignaling and fanned out to every
 * observer added with addObserver. The session is used only for the local user id in log lines.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziSendSignalingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziSendSignalingResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziSignalingAppService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.idl.client.ServiceFactory;

import java.util.LinkedList;
import java.util.List;

import org.webrtc.mozi.p2p.Callback;
import org.webrtc.mozi.p2p.P2pSignaling;
import org.webrtc.mozi.p2p.P2pSignalingTransport;

class LwpP2pSignalingTransport implements P2pSignalingTransport {

    private static final String TAG = "P2pSignalingTransportLwp";

    public LwpP2pSignalingTransport(IConfSession session) {
        this.session = session;
    }

    private final IConfSession session;

    /**
     * Plain LinkedList with no locking. Adds accept duplicates and nulls, and a duplicate observer
     * receives each message once per entry.
     */
    private final List<P2pSignalingTransportObserver> observers =
            new LinkedList<P2pSignalingTransportObserver>();

    @Override
    public void addObserver(P2pSignalingTransportObserver observer) {
        observers.add(observer);
    }

    /**
     * A null message is dropped silently; otherwise it is logged with its type and method and
     * delivered to observers in the order they were added.
     */
    public void dispatchSignaling(P2pSignaling signaling) {
        if (signaling == null) {
            return;
        }

        DDLog.d(TAG, StringUtils3.concat("conf ", session.getLocalUserId(),
                        ", onReceiveSignaling " ,
                        signaling.type,
                        ",",
                        signaling.method));

        for (P2pSignalingTransportObserver observer : observers) {
            if (observer == null) {
                continue;
            }
            // Dispatch signaling from remote.
            observer.onReceiveSignaling(signaling);
        }
    }

    @Override
    public void sendSignaling(final P2pSignaling signaling, final Callback callback) {
        if (signaling == null) {
            // A null message fails at once with code 0 and never reaches the RPC layer.
            if(callback != null) callback.onFailure(0, "signaling null");
            return;
        }

        DDLog.d(TAG, StringUtils3.concat("conf ", session.getLocalUserId(),
                                        ",sendSignaling " ,
                                        signaling.type,
                                        ",",
                                        signaling.method));

        MoziSendSignalingModel pararm = new MoziSendSignalingModel();

        // Only the converted signaling field is set on the request model.
        pararm.signaling = P2pConverter.toSignalingModel(signaling);

        // The RPC outcome arrives through this callback. Both branches tolerate a null transport
        // callback, so callers may send without one.
        ServiceFactory.get(MoziSignalingAppService.class)
                .sendSignaling(pararm, new RpcCallback<MoziSendSignalingResultModel>() {

                    @Override
                    public void onResult(MoziSendSignalingResultModel result) {
                        DDLog.d(TAG, StringUtils3.concat("sendSignaling success " ,
                                                        signaling.type ,
                                                        "," ,
                                                        signaling.method));
                        if(callback != null) callback.onSuccess();
                    }

                    @Override
                    public void onFailure(String code, String message, Throwable e) {
                        DDLog.c(TAG, StringUtils3.concat("sendSignaling failed " ,
                                                        signaling.type ,
                                                        "," ,
                                                        signaling.method ,
                                                        "," ,
                                                        code,
                                                        ",",
                                                        message));
                        // The RPC error code arrives as a string and is converted to int for the
                        // transport callback.
                        if(callback != null) callback.onFailure(ConvertUtil2.toInt(code), message);
                    }

            });

    }
}
