/*
 * The IM engine's helper for files and sensitive text (ConversationHelper), registered by IM start
 * phase 0. File icons come from the app's file-type icons (DingUtils2) and string ids from the app's
 * resources. Media upload and download sessions, and the cipher for sensitive values and secure
 * urls, belong to the native IM engine (AIM), which this build stands in for: every transfer is
 * reported as failed through its listener, no value counts as encrypted, and text passes through
 * plain (as the file-encryption stand-ins leave files plain).
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.wukong.im.Message;

public class ConversationHelperImpl implements ConversationHelper {

    private static final String TAG = "ConversationHelperImpl";
    static final String CODE_NO_ENGINE = "-1";
    static final String REASON_NO_ENGINE = "IM media engine not available";

    /** The icon of the file's type (by its name); the unknown-file icon when the type is not known. */
    @Override
    public Drawable getIcon(String fileName) {
        Context context = AppContext2.getContext();
        return context == null ? null : context.getDrawable(DingUtils2.getFileIconRes(fileName));
    }

    /** Whether a sensitive value is encrypted: the engine's cipher is absent, so none is. */
    @Override
    public boolean isMuted(String content) {
        return false;
    }

    /** The secure url of a message link: plain without the engine's cipher. */
    @Override
    public String formatMessage(String url, Message msg) {
        return url;
    }

    /** Encrypts a sensitive value: plain without the engine's cipher. */
    @Override
    public String getTitle(String content) {
        return content;
    }

    /** Stops a running transfer: none runs, as the engine's transfers fail at once. */
    @Override
    public void unmute(String id) {
        TaurusLog2.logDebug(TAG, "no transfer running for " + id);
    }

    /** Cancels a running transfer: none runs, as the engine's transfers fail at once. */
    @Override
    public void mute(String id) {
        TaurusLog2.logDebug(TAG, "no transfer running for " + id);
    }

    @Override
    public String getStringById(int id) {
        Context context = AppContext2.getContext();
        return context == null ? null : context.getString(id);
    }

    /** Decrypts a sensitive value or media id: plain without the engine's cipher. */
    @Override
    public String getNameById(String content) {
        return content;
    }

    /** Uploads the file at the path and answers its media id. */
    @Override
    public void fetchAvatar(String filePath, ResultCallback<String> callback) {
        if (callback != null) {
            callback.onError(new ErrorInfo(CODE_NO_ENGINE, REASON_NO_ENGINE));
        }
    }

    /** Downloads the media (id, target path, biz type) and reports the session. */
    @Override
    public void registerListener(SessionInfo3 info, SessionListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        listener.onResult(CODE_NO_ENGINE, REASON_NO_ENGINE);
    }

    /** Uploads the file (path, biz type, mime type) and reports the session. */
    @Override
    public void registerSessionListener(SessionDetail detail, SessionCallback2 callback) {
        if (callback == null) {
            return;
        }
        callback.onStart();
        callback.onResult(CODE_NO_ENGINE, REASON_NO_ENGINE);
    }
}
