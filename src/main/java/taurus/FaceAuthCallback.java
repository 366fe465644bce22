/*
 * Receives the final result of a face verification started by DingTalkZIMFacade.startAuth; the
 * answer tells the facade whether the verification passed.
 */
package taurus;

public interface FaceAuthCallback {

    boolean response(ZIMResponse response);
}
