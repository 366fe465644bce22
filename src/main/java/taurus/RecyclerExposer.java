/*
 * Ties a zone manager's exposure to a RecyclerView's window attachment. startExposureFor records
 * zone names in pendingKeys; the first call registers an AttachListener, and later calls expose or
 * resume zones right away. The listener exposes every pending tag when the RecyclerView attaches
 * and stops all zones when it detaches. stopExposureFor removes tags and unregisters the listener
 * once none remain. RecyclerBuilder creates this host from a RecyclerView and a default zone.
 */
package taurus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.videoc.expose.impl.RecyclerViewZone;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerExposer — a {@link RecyclerView}-attached extension of {@link BaseExposeHost}.
 *
 * <p>Wires a {@link View.OnAttachStateChangeListener} onto the {@link RecyclerView}
 * so that tracked zones are started when the view is attached to the window
 * and all zones are stopped when it is detached.
 */
public class RecyclerExposer<ExposeKey, ExposeData> extends BaseExposeHost<ExposeKey, ExposeData> {

    private final RecyclerView recyclerView;
    /**
     * Zone names to expose on each attach; a HashSet, so repeated tags collapse to one entry.
     */
    private final Set<String> pendingKeys = new HashSet<>();
    /**
     * Null until the first startExposureFor call and again once unregistered; whether it is set
     * decides between registering the listener and acting immediately.
     */
    private AttachListener attachListener;

    /**
     * creates a RecyclerExposer for a given RecyclerView and ZoneManager
     *
     * @param recyclerView the RecyclerView
     * @param zoneManager  the ZoneManager
     */
    public RecyclerExposer(RecyclerView recyclerView, ZoneManager<ExposeKey, ExposeData> zoneManager) {
        super(zoneManager );
        this.recyclerView = recyclerView;
    }

    /**
     * starts exposure for all zones
     */
    @Override
    public void startExposure() {
        // Null stands for every zone, both here and in stopExposure.
        startExposureFor((String) null);
    }

    /**
     * stops exposure for all zones
     */
    @Override
    public void stopExposure() {
        stopExposureFor((String) null);
    }

    /**
     * tags to enable when recyclerView is attached
     *
     * @param tag the tag to track
     */
    @Override
    public void startExposureFor(String tag) {
        if (tag == null) {
            // Zone names are read from the manager at call time; zones added later are not in
            // pendingKeys.
            for (ExposeZone<ExposeKey, ExposeData> exposeZone : zoneManager.getZones()) {
                pendingKeys.add(exposeZone.getName());
            }
        } else {
            pendingKeys.add(tag);
        }
        // On the first call the listener is registered; if the view is already attached, pending
        // tags are exposed now, since Android fires onViewAttachedToWindow only on a later attach.
        if (attachListener == null) {
            attachListener = new AttachListener();
            recyclerView.addOnAttachStateChangeListener(attachListener);
            if (recyclerView.isAttachedToWindow()) {
                attachListener.onViewAttachedToWindow(recyclerView);
            }
        } else if (tag == null) {
            zoneManager.resumeAll();
        } else {
            zoneManager.exposeByTag(tag);
        }
    }

    /**
     * removes tag from attachment listening
     *
     * @param tag the tag to untrack
     */
    @Override
    public void stopExposureFor(String tag) {
        // For null the base class stops all zones; for a tag it stops the active zones for that
        // tag.
        super.stopExposureFor(tag);
        if (tag == null) {
            pendingKeys.clear();
        } else {
            pendingKeys.remove(tag);
        }

        // Unregistered only once the last pending tag is gone; while tags remain, attach and
        // detach keep acting.
        if (attachListener != null && pendingKeys.isEmpty()) {
            recyclerView.removeOnAttachStateChangeListener(attachListener);
            attachListener = null;
        }
    }


    class AttachListener implements View.OnAttachStateChangeListener {

        private AttachListener() {
        }

        @Override
        public void onViewAttachedToWindow(View v) {

            // Every pending tag is exposed on each attach, so re-attaching after a detach
            // re-exposes the same zones.
            for (String d : pendingKeys) {
                zoneManager.exposeByTag(d);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Detach stops every zone, not only those named in pendingKeys.
            zoneManager.stopAll();
        }
    }

    public static class RecyclerBuilder<ExposeKey, ExposeData> extends ExposeHostBuilder<ExposeKey, ExposeData, CachingExposer.CacheEntry<ExposeData>> {
        private final RecyclerView recyclerView;

        public RecyclerBuilder(RecyclerView recyclerView, RecyclerViewZone.b<ExposeKey, ExposeData> defaultZone) {
            // Defaults to a DefaultCacheFactory, which creates the exposers for zones added by
            // source.
            this(recyclerView, defaultZone, new DefaultCacheFactory<ExposeKey, ExposeData>());
        }

        public RecyclerBuilder(RecyclerView recyclerView, RecyclerViewZone.b<ExposeKey, ExposeData> defaultZone, CacheFactory<ExposeKey, ExposeData, CachingExposer.CacheEntry<ExposeData>> cacheFactory) {
            // The chained RecyclerViewZone expression becomes the builder's zone factory; the
            // RecyclerView is kept for createHost.
            super(new RecyclerViewZone.a_2(recyclerView).a(defaultZone), cacheFactory);
            this.recyclerView = recyclerView;
        }

        @Override
        protected ExposeHost<ExposeKey, ExposeData> createHost(ZoneManager<ExposeKey, ExposeData> zoneManager, Collection<ExposeZone<ExposeKey, ExposeData>> zones) {
            // The zones argument is not used; the host reaches zones through the manager.
            return new RecyclerExposer<>(recyclerView, zoneManager);
        }
    }
}
