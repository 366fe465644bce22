/*
 * The render surface pool of one media client (MoziClient, RemoteClientImpl), used in place of
 * the process-wide SharedRenderSurfaceFactory when shared rendering is on. The client's surfaces
 * share one root EGL context made on the first request. With the fixed thread model they also run
 * on the root's render threads (one thread per name for the whole client); otherwise each gets
 * its own. With strict config attributes, surfaces on the shared context take the root's config
 * attributes rather than the requested ones. release releases every surface still open and the
 * root.
 */
package taurus;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.EglBase14;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AudioSampleSource implements RenderSurfaceFactory {

    private final boolean strictConfigAttributes;
    private final boolean fixThreadModel;
    private final boolean shareContext;

    private EglRenderSurface root;
    private int[] rootConfigAttributes;
    private final Set<RenderSurface> surfaces = new LinkedHashSet<>();

    public AudioSampleSource(boolean strictConfigAttributes, boolean fixThreadModel, boolean shareContext) {
        this.strictConfigAttributes = strictConfigAttributes;
        this.fixThreadModel = fixThreadModel;
        this.shareContext = shareContext;
    }

    /** Shared surfaces are built on EGL14 contexts. */
    public static boolean isSharedRenderEnabled() {
        return EglBase14.isEGL14Supported();
    }

    @Override
    public synchronized RenderSurface createRenderSurface(EglBase.Context context, int[] configAttributes, String name) {
        RenderSurface surface;
        if (!shareContext) {
            surface = new EglRenderSurface(context, configAttributes);
        } else {
            if (root == null) {
                root = new EglRenderSurface(context, configAttributes);
                rootConfigAttributes = configAttributes;
            }
            if (fixThreadModel && root.getEglBase() instanceof EglBase14) {
                Egl14RenderSurface child = new Egl14RenderSurface(root);
                child.setReleaseListener(new Egl14RenderSurface.ReleaseListener() {
                    @Override
                    public void onReleased(Egl14RenderSurface released) {
                        remove(released);
                    }
                });
                surface = child;
            } else {
                surface = new EglRenderSurface(root.getEglBase().getEglBaseContext(),
                        strictConfigAttributes ? rootConfigAttributes : configAttributes);
            }
        }
        surfaces.add(surface);
        return surface;
    }

    private synchronized void remove(RenderSurface surface) {
        surfaces.remove(surface);
    }

    @Override
    public void release() {
        List<RenderSurface> open;
        EglRenderSurface root;
        synchronized (this) {
            open = new ArrayList<>(surfaces);
            surfaces.clear();
            root = this.root;
            this.root = null;
        }
        for (RenderSurface surface : open) {
            surface.release();
        }
        if (root != null) {
            root.release();
        }
    }

    /**
     * One sampled group of this pool's render surfaces and its level (the count the performance
     * sampler reports per EGL base group through SampleLevelHolder).
     */
    public static class AudioSample {
        public final int level;

        public AudioSample(int level) {
            this.level = level;
        }
    }
}
