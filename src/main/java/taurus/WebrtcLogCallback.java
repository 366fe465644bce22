/*
 * Receives the result of connecting the WebRTC log channel and, on success, installs a
 * WebrtcLogForwarder as the process-wide WebRTC logger at LS_INFO, so log lines are sent into that
 * channel. Its own single-thread executor, shared with the forwarder, keeps writes in order and
 * off the logging thread. OwtClientRemoteProxy.release removes the injected logger.
 */
package taurus;

import java.util.concurrent.Executor;

import org.webrtc.mozi.Logging;
import org.webrtc.mozi.LoggingHelper;

import owt.base.ipc.Callback;
import owt.base.ipc.IPCClient;
import owt.base.log.OwtLog;
import owt.base.utils.ThreadUtils;

class WebrtcLogCallback implements Callback {

    final OwtClientRemoteProxy proxy;
    Executor logExecutor;

    WebrtcLogCallback(OwtClientRemoteProxy owner) {
        proxy = owner;
        logExecutor = ThreadUtils.createSingleThreadExecutor("multi-webrtcLog-executor");
    }

    @Override
    public void onSuccess(Object result) {
        this.injectLogger((IPCClient) result);
    }

    public void injectLogger(IPCClient client) {
        LoggingHelper.injectLoggable(new WebrtcLogForwarder(this, client), Logging.Severity.LS_INFO);
    }

    @Override
    public void onFail(int i, String s) {
        OwtLog.e("OwtClientRemoteProxy", "onFail: " + s);
    }

}
