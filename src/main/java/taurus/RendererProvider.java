/*
 * Supplies the shared GL drawer and one frame renderer per stream id.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.render.frame.drawer.FrameGlDrawer;

public interface RendererProvider {

    FrameGlDrawer getGlDrawer();

    FrameRenderer getRenderer(String streamId);
}
