/*
 * Receives the avatar fetched by DTZIMFaceToken.startFaceToken: whether it succeeded, the image,
 * the result code and extra info.
 */
package taurus;

import android.graphics.Bitmap;

import java.util.Map;

public interface AvatarCallback {

    void onAvatarReady(Boolean success, Bitmap avatar, String resultCode, Map<String, String> extInfos);
}
