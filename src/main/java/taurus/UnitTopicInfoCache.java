/*
 * Keeps, for each sync topic, the set of unit names registered for the signed-in account, and
 * mirrors each set in SharedPreferences under a key built from the account and the topic.
 * loadFromPreferences rebuilds both maps from the stored sets for every known topic name. addUnit
 * changes memory first and then writes the whole set back. The query methods read memory only.
 * getSpKey derives the preference keys from the open id and memoizes them in spKeys, so clearCache
 * or loadFromPreferences must run after the account changes or the old keys would be reused.
 */
package taurus;

import android.content.SharedPreferences;

import com.alibaba.wukong.auth.AuthService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UnitTopicInfoCache {
    /**
     * Topic to preference key; an entry is valid only for the open id it was computed with.
     */
    public volatile Map<String, String> spKeys = new ConcurrentHashMap<>();
    /**
     * In-memory copy of the stored unit sets; addUnit changes these sets in place, so they are
     * never handed out directly.
     */
    public volatile Map<String, Set<String>> topicUnits = new ConcurrentHashMap<>();

    /**
     * Returns null when no user is signed in (open id zero or negative), and callers then skip
     * preference access; for open id 42 and topic "synca" the digested input is "42$$$synca".
     */
    private String getSpKey(String topic){
        long openId = AuthService.getInstance().getOpenId();
        if (openId <= 0) {
            return null;
        }
        String spKey = spKeys.get(topic);
        if(spKey != null){
            return spKey;
        }
        TraceUploader.logTrace("[TAG] UnitTopicInfoCache", "[SYNC] UnitTopicInfoCache getSpKey topic=" + topic + ", openId =" + openId, "base");
        spKey = CommonUtils2.digestHex((openId + "$$$" + topic).getBytes(), "MD5");
        spKeys.put(topic, spKey);
        return spKey;
    }

    public synchronized Set<String> getUnits(String topic) {
        if (topicUnits == null || topic == null) {
            return null;
        }
        final Set<String> units = topicUnits.get(topic);
        // Hands back a copy so callers cannot change the cached set outside the lock.
        return units == null ? null : new HashSet<String>(units);
    }

    public synchronized void loadFromPreferences() {
        // Clears before the early returns, so a load that stops early leaves an empty cache rather
        // than the previous account's units.
        topicUnits.clear();
        spKeys.clear();
        final List<String> tps = SyncTypeNames.copyTypeNames();
        if(tps.isEmpty()){
            return;
        }
        final SharedPreferences sp = PreferenceStore4.getInstance().getPreferences();
        if (sp == null) {
            TraceUploader.logEvent("[TAG] UnitTopicInfoCache", "[SYNC] UnitTopicInfoCache init sp null", "base");
            return;
        }
        for (String topic : tps) {
            final String spKey = getSpKey(topic);
            if(spKey == null){
                continue;
            }
            // A null key (signed out) was already skipped above, so only keys of the current
            // account are read here.
            Set<String> units = sp.getStringSet(spKey, null);
            if (units != null) {
                // 复制一份，不能修改 SharedPreferences 返回的集合
                topicUnits.put(topic, new HashSet<String>(units));
            }
        }
    }

    public synchronized boolean containsUnit(String topic, String unit) {
        if (topicUnits == null || topic == null || unit == null) {
            return false;
        }
        final Set<String> units = topicUnits.get(topic);
        return units == null ? false : units.contains(unit);
    }

    public synchronized void clearCache() {
        spKeys.clear();
        topicUnits.clear();
    }

    public synchronized boolean addUnit(String topic, String unit) {
        if (topicUnits == null || topic == null || unit == null) {
            return false;
        }
        final SharedPreferences sp = PreferenceStore4.getInstance().getPreferences();
        if (sp == null) {
            TraceUploader.logEvent("[TAG] Sync info", "[SYNC] syncInfo invalid in update", "base");
            return false;
        }

        Set<String> units = topicUnits.get(topic);
        if (units == null) {
            units = new HashSet<String>();
            topicUnits.put(topic, units);
        }

        units.add(unit);
        final String spKey = getSpKey(topic);
        // With no signed-in user the unit stays in memory only, and the method still returns true.
        if(spKey != null){
            final SharedPreferences.Editor editor = sp.edit();
            // Stores a copy so the set kept in preferences is never the same instance as the
            // in-memory set.
            editor.putStringSet(spKey, new HashSet<String>(units));
            PreferenceStore4.getInstance().applyEditor(editor);
        }
        return true;
    }


}
