/*
 * Process-wide registry of sync units, keyed by topic and then by unit name, built lazily for the
 * signed-in account. initUnits runs whenever currentOpenId is zero: it reloads the registered unit
 * names from UnitTopicInfoCache and creates one unit object per name through SyncUnitFactory.
 * getOrCreateUnit and getSyncInfos serve callers from that map. updateSyncInfos pushes server
 * channel state into existing units, and gives a unit a blank SyncInfo when the server sends
 * nothing for it. reset drops everything and zeroes the open id so the next call reloads; every
 * public mutator is synchronized on the singleton.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.sync.models.SyncChannelListModel;
import com.alibaba.wukong.idl.sync.models.SyncTopicModel;
import com.alibaba.wukong.sync.SyncType;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UnitTopicSyncInfoManager {

    public static final String TAG = "UnitTopicSyncInfoManager";

    public static UnitTopicSyncInfoManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The singleton is created when this holder class is first initialized.
     */
    public static class InstanceHolder {
        public static UnitTopicSyncInfoManager getInstance() {
            return INSTANCE;
        }
        public static final UnitTopicSyncInfoManager INSTANCE = new UnitTopicSyncInfoManager();
    }

    public final UnitTopicInfoCache topicInfoCache = new UnitTopicInfoCache();
    /**
     * Topic to unit name to unit object; the inner maps only ever receive non-null units.
     */
    public final Map<String, Map<String, BaseSyncUnit>> unitsByTopic = new ConcurrentHashMap<>();
    /**
     * Zero means nothing is loaded; otherwise it is the open id the maps were built for.
     */
    public long currentOpenId;

    private UnitTopicSyncInfoManager() {
    }

    /**
     * A null map gives every known unit a blank SyncInfo. Topics that have no local units are
     * ignored, and a topic whose model or channel list is null has all its units blanked. Channels
     * naming units that are not known locally are skipped, so this method never creates units.
     */
    public synchronized void updateSyncInfos(Map<String, SyncChannelListModel> retMap) {
        if(retMap == null){
            TraceUploader.logSyncV2(TAG, "clear unit sync info...");
            updateAll(unitsByTopic);
            return;
        }
        for (Map.Entry<String, SyncChannelListModel> entry : retMap.entrySet()) {
            final String topic = entry.getKey();
            final Map<String, BaseSyncUnit> units = unitsByTopic.get(topic);
            if (units == null) {
                continue;
            }
            final List<SyncTopicModel> list;
            if(entry.getValue() != null){
                list = entry.getValue().syncChannels;
            }else{
                list = null;
            }
            if(list == null){
                updateUnits(topic, units);
                continue;
            }
            for (SyncTopicModel model : list) {
                if (model == null) {
                    continue;
                }
                final BaseSyncUnit manager = units.get(model.unit);
                if (manager == null) {
                    continue;
                }
                SyncInfo info = SyncInfo.fromModel(SyncTopicModel.toInfoModel(model, topic));
                // When conversion yields nothing, the unit still gets a blank info instead of
                // keeping its old state.
                if (info == null) {
                    info = SyncUtils.newUnitSyncInfo(topic, model.unit);
                }
                manager.updateSyncInfo(info);
            }

        }
    }

    private void updateAll(Map<String, Map<String, BaseSyncUnit>> unitsByTopic){
        for (Map.Entry<String, Map<String, BaseSyncUnit>> entry : unitsByTopic.entrySet()) {
            updateUnits(entry.getKey(), entry.getValue());
        }
    }

    private void updateUnits(String topic, Map<String, BaseSyncUnit> units){
        if(units == null){
            return;
        }
        for (Map.Entry<String, BaseSyncUnit> entry : units.entrySet()) {
            if(entry.getValue() == null){
                continue;
            }
            entry.getValue().updateSyncInfo(SyncUtils.newUnitSyncInfo(topic, entry.getKey()));
        }
    }

    /**
     * Returns null for an unmapped type, and for an unregistered unit unless type2 is 2, in which
     * case the unit is first persisted through addUnit. Example: SYNC_A with unit "u1" not cached
     * and type2 1 returns null; with type2 2 it registers "u1" under "synca" and returns a new
     * SyncAUnit.
     */
    public synchronized BaseSyncUnit getOrCreateUnit(SyncType type, String unit, int type2) {
        final String topic = SyncTypeNames.typeNameOf(type);
        if (TextUtils.isEmpty(topic)) {
            return null;
        }
        // Loads only while nothing is loaded; a change of account is not detected here while
        // currentOpenId is nonzero, so reset must come first.
        if (currentOpenId == 0) {
            initUnits();
        }

        if (!topicInfoCache.containsUnit(topic, unit)) {
            // 未登记的单元只在 type2 为 2 时登记
            if (type2 == 2) {
                topicInfoCache.addUnit(topic, unit);
            } else {
                return null;
            }
        }
        Map<String, BaseSyncUnit> units = unitsByTopic.get(topic);
        if (units == null) {
            units = new ConcurrentHashMap<>();
            unitsByTopic.put(topic, units);
        }
        BaseSyncUnit manager = units.get(unit);
        if (manager == null) {
            // If the factory returns null, the map is left unchanged and null is returned.
            manager = SyncUnitFactory.createUnit(type, unit);
            if (manager != null) {
                units.put(unit, manager);
            }
        }

        return manager;
    }

    /**
     * Returns null when the topic has no unit map, and skips units whose info is null, so the list
     * can be shorter than the unit count.
     */
    public synchronized List<SyncInfo> getSyncInfos(String topic) {
        if (currentOpenId == 0) {
            initUnits();
        }
        final Map<String, BaseSyncUnit> units = unitsByTopic.get(topic);
        if (units == null) {
            return null;
        }
        final List<SyncInfo> list = new ArrayList<>(units.size());

        for(BaseSyncUnit manager : units.values()){
            if(manager == null){
                continue;
            }
            final SyncInfo info = manager.getSyncInfo();
            if (info == null) {
                continue;
            }
            list.add(info);
        }
        return list;
    }

    /**
     * If the open id is still zero (signed out) while currentOpenId is zero, the two match and the
     * method returns without loading.
     */
    public synchronized void initUnits() {
        final long openId = AuthService.getInstance().getOpenId();
        if (currentOpenId == openId) {
            TraceUploader.logTrace(TAG, TAG + " init openId is same: " + currentOpenId, "base");
            return;
        }
        currentOpenId = openId;
        TraceUploader.logTrace(TAG, TAG + " init openId=" + currentOpenId, "base");
        // Must come before the loop, because the loop reads unit names from the cache.
        topicInfoCache.loadFromPreferences();
        // Drops unit objects built for the previous open id before new ones are created.
        unitsByTopic.clear();
        for(String name : SyncTypeNames.copyTypeNames()){
            if(name == null){
                continue;
            }
            final Set<String> units = topicInfoCache.getUnits(name);
            if(units == null||units.isEmpty()){
                continue;
            }
            final Map<String, BaseSyncUnit> manager = new ConcurrentHashMap<>(units.size());

            for(String u : units){
                if(u == null){
                    continue;
                }
                final BaseSyncUnit unit = SyncUnitFactory.createUnitByName(name, u);
                if (unit != null) {
                    manager.put(u, unit);
                }
            }
            unitsByTopic.put(name, manager);
        }
    }

    /**
     * Zeroing currentOpenId makes the next getOrCreateUnit or getSyncInfos rebuild through
     * initUnits.
     */
    public synchronized void reset(){
        topicInfoCache.clearCache();
        unitsByTopic.clear();
        currentOpenId = 0;
    }


}
