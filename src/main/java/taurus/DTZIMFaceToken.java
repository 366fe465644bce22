/*
 * A face-token session of the ZIM face SDK, created by AlipayInterface: startFaceToken fetches the
 * face image registered for a zimId and short-lived token and hands it to the callback.
 */
package taurus;

public interface DTZIMFaceToken {

    void startFaceToken(String zimId, String token, AvatarCallback callback);
}
