/*
 * The snapshot cache of mini widgets: a StatisticsSnapshotCache over its own Doraemon cache
 * (WIDGETSNAPSHOTCACHE), apart from the mini apps' page snapshots, holding widget snapshots and
 * the hashes of their data.
 */
package com.alibaba.lightapp.runtime.miniwidget.snapshot;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.lightapp.runtime.miniapp.MiniAppConstants;
import com.alibaba.lightapp.runtime.snapshot.impl.StatisticsSnapshotCache;

public class MiniWidgetSnapshotCache extends StatisticsSnapshotCache {

    public MiniWidgetSnapshotCache(String appId, IReporter reporter) {
        super(appId, reporter);
        mCache = (Cache) Doraemon.getArtifact(MiniAppConstants.WIDGET_SNAPSHOT_CACHE_ARTIFACT);
        if (mCache != null) {
            mCache.setSdcardFactor(DEFAULT_CACHE_SD_FACTOR);
        }
    }
}
