/*
 * Keeps a map of group flags for each package name and converts the whole structure to and from a
 * String. toString and from both run ProfileSerializer with ExtensionGroupsSchema, so a stored
 * string round-trips.
 */
package com.alibaba.android.rimet.extension.dynamic;

import android.text.TextUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.ExtensionGroupsSchema;
import taurus.ProfileSerializer;
import taurus.SchemeBase;

public class ExtensionGroups implements Serializable {
    public Map<String, GroupStatus> statusMap = new ConcurrentHashMap<>(0);

    /**
     * Returns null for a null or empty pkgName, an empty map for an unknown package, and otherwise
     * a copy of the package's old flags. Example: with {a=true} stored and groups {b=false}, it
     * returns {a=true} and stores {b=false}. Null groups leaves the package with no flags. Null
     * keys or values in groups make ConcurrentHashMap throw.
     */
    public Map<String, Boolean> resetGroupStatus(String pkgName, Map<String, Boolean> groups) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        Map<String, Boolean>oldStatusMap = new HashMap<>();
        GroupStatus groupStatus = statusMap.get(pkgName);
        if (groupStatus == null){
            groupStatus = new GroupStatus();
            statusMap.put(pkgName, groupStatus);
        }else{
            oldStatusMap.putAll(groupStatus.groups);
        }
                // The copy into oldStatusMap must happen before this clear, or the returned map
                // would be empty.
                groupStatus.groups.clear();
        if (groups != null) {
            groupStatus.groups.putAll(groups);
        }
        return oldStatusMap;
    }

    public static String toString(ExtensionGroups groups) {
        String toStringValue = null;
        if (groups != null && groups.statusMap != null && !groups.statusMap.isEmpty()) {
            byte[] data = ProfileSerializer.serialize(groups, new SchemeBase.SchemeFactory() {
                @Override
                public SchemeBase create() {
                    return new ExtensionGroupsSchema();
                }
            });
            if (data != null && data.length != 0){
                // ISO-8859-1 maps each byte to one char and back, so from() recovers the exact
                // bytes. The result is null when statusMap is null or empty or the serialized
                // output is empty.
                toStringValue = new String(data, StandardCharsets.ISO_8859_1);
            }
        }
        return toStringValue;
    }

    public static ExtensionGroups from(String value) {
        ExtensionGroups extensionGroups = null;
        if (!TextUtils.isEmpty(value)) {
            extensionGroups = ProfileSerializer.deserialize(value.getBytes(StandardCharsets.ISO_8859_1), ExtensionGroups.class, false, new SchemeBase.SchemeFactory() {
                @Override
                public SchemeBase create() {
                    return new ExtensionGroupsSchema();
                }
            });
        }
        return extensionGroups;
    }

    public static class GroupStatus implements Serializable {
        public Map<String, Boolean> groups = new ConcurrentHashMap<>(0);
    }
}
