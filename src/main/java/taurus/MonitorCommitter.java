/*
 * Commits monitoring data to the Doraemon STATISTICS artifact, registering each module and
 * interface pair before its first commit. register takes the dimension and measure names from the
 * key sets of the value sets passed to that first commit, then caches the pair in a static
 * concurrent map so later commits skip registration. Commits with an empty module or interface
 * name are dropped. If the artifact is missing or is not a Statistics, both steps do nothing.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorCommitter {

    //模块接口缓存
    private static Map<String,Boolean> cache = new ConcurrentHashMap<>();

    //模块接口开关
    public static boolean ENABLED = true;

    /**
     * Registration runs before the commit on every call, but it returns early once the pair is
     * cached.
     */
    public static void commit(String module, String interfaceName,
                              DimensionValueSet dimensionValues,
                              MeasureValueSet measureValues){
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(interfaceName)) {
            return;
        }
        register(module,interfaceName,dimensionValues,measureValues);
        Statistics statistics = CastUtils.castOrNull(Doraemon.getArtifact("STATISTICS"), Statistics.class);
        if (statistics != null) {
            statistics.commit(module,interfaceName,dimensionValues,measureValues);
        }
    }

    /**
     * Only the first call for a pair sets its schema. Dimensions or measures that appear in later
     * calls are not registered again.
     */
    private static void register(String module, String interfaceName,
                                 DimensionValueSet dimensionValues,
                                 MeasureValueSet measureValues){
        // Example: module conf and interface join give the cache key conf_join.
        String key = StringUtils.concat(module,"_",interfaceName);
        if(cache.containsKey(key)){
            return;
        }
        DimensionSet dimensionSet = DimensionSet.create();
        if (dimensionValues != null && dimensionValues.getMap() != null) {
            Set<String> keys = dimensionValues.getMap().keySet();
            for (String k : keys) {
                dimensionSet.addDimension(k);
            }
        }
        MeasureSet measureSet = MeasureSet.create();
        if (measureValues != null && measureValues.getMap() != null) {
            Set<String> keys = measureValues.getMap().keySet();
            for (String k : keys) {
                measureSet.addMeasure(k);
            }
        }
        // The artifact is looked up again on each registration; castOrNull yields null when it is
        // not a Statistics.
        Statistics statistics = CastUtils.castOrNull(Doraemon.getArtifact("STATISTICS"), Statistics.class);
        if (statistics != null) {
            statistics.register(module, interfaceName, dimensionSet, measureSet);
        }
        // When ENABLED is false nothing is cached, so every commit registers the pair again.
        if(ENABLED){
            cache.put(key,true);
        }

    }

}
