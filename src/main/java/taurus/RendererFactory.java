/*
 * Creates VideoRenderer instances by id from a surface factory, a mirror flag and a listener.
 */
package taurus;

import android.content.Context;

public interface RendererFactory {
    VideoRenderer createRenderer(String rendererId, Context context, RenderSurfaceFactory renderSurfaceFactory, boolean mirrored, VideoRenderer.RenderListener renderListener);
}
