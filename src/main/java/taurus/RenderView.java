/*
 * A render host that also exposes its view, start and stop callbacks, and pausing.
 */
package taurus;

import android.view.View;

public interface RenderView extends RenderHost {
    View getView();

    void setCallback(RenderCallback callback);

    void setRenderPause(boolean pause);

    interface RenderCallback {
        void onRenderStart();
        void onRenderStop();
    }
}
