/*
 * Bridges WebRTC's logging callback to the log channel: each message becomes a LogWriteTask on the
 * callback's executor, so the logging thread never performs the IPC write itself.
 */
package taurus;

import org.webrtc.mozi.Loggable;
import org.webrtc.mozi.Logging;

import owt.base.ipc.IPCClient;

class WebrtcLogForwarder implements Loggable {
    final WebrtcLogCallback callback;
    final IPCClient ipcClient;

    WebrtcLogForwarder(WebrtcLogCallback callback, IPCClient client) {
        this.callback = callback;
        this.ipcClient = client;
    }

    @Override
    public void onLogMessage(String message, Logging.Severity severity, String tag) {
        this.callback.logExecutor.execute(new LogWriteTask(this, severity, tag, message));
    }
}
