/*
 * Renderer in the remote process that, beyond VideoRenderer2, opens a render session and returns
 * its description.
 */
package taurus;

public interface RemoteRenderer extends VideoRenderer2 {
    String createRenderSession(VideoRendererEvents events, int[] configAttributes);
}
