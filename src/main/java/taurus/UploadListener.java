/*
 * Callbacks through which an upload reports its start, its progress, an error code with log text,
 * and the final message with its XPNInfo and a stopped flag.
 */
package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.XPNInfo;

public interface UploadListener {
    public void onStart();

    public void onError(int errorCode, String errorLog);

    public void onComplete(Message message, XPNInfo xpnInfo, boolean stopped);

    public void onProgress(double process);

    /** The pre-send plug-ins hand the ready message on under this name: it completes the upload. */
    default void send(Message message, XPNInfo xpnInfo, boolean stopped) {
        onComplete(message, xpnInfo, stopped);
    }
}
