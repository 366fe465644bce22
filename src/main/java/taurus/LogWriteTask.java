/*
 * Writes one log message to the channel as a single packet made of the severity ordinal, the tag,
 * a colon and the message.
 */
package taurus;

import org.webrtc.mozi.Logging;

class LogWriteTask implements Runnable {
    final WebrtcLogForwarder forwarder;
    final Logging.Severity severity;
    final String tag;
    final String message;

    LogWriteTask(WebrtcLogForwarder forwarder, Logging.Severity severity, String tag, String message) {
        this.forwarder = forwarder;
        this.severity = severity;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.forwarder.ipcClient != null) {
            // For example, ordinal 2, tag "Peer" and message "up" yield "2Peer:up", encoded with
            // the platform default charset.
            String text = new StringBuilder(String.valueOf(severity.ordinal())).append(tag).append(":").append(message).toString();
            byte[] bytes = text.getBytes();
            this.forwarder.ipcClient.write(bytes, 0, bytes.length);
        }
    }
}
