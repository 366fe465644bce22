/*
 * A view that can take frame stubs: it accepts or rejects a view, binds and unbinds containers,
 * and reports readiness.
 */
package taurus;

import android.view.View;

public interface RenderHost {
    void bindHost(View container, FrameStubListener listener);

    boolean acceptsView(View view);

    void unbindHost(View container);

    boolean isReady();

    boolean hasLayoutListener();
}
