/*
 * Reads fields out of a pushed sync model without throwing on missing parts: each accessor checks
 * every level of the nested model for null and falls back to false, zero or an empty list.
 * rejectTypeFilter is the exception and always throws. isTl2Push builds on getExtraType; the other
 * accessors stand alone and share no state.
 */
package taurus;

import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncExtensionModel;
import com.alibaba.wukong.idl.sync.models.SyncExtraTypeModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.ArrayList;
import java.util.List;

public class SyncPushHelper {

    /**
     * Type filters are not supported; always throws. Use stream id instead.
     */
    public static void rejectTypeFilter(SyncDataHandler.TypeFilter filter) {
        throw new RuntimeException("Please use stream id..., type:" + (filter != null ? filter.getObjectTypes() : null));
    }

    public static boolean isReconnect(SyncPushModel syncPushModel) {
        if (syncPushModel != null && syncPushModel.syncExtension != null) {
            // Only a reconnectType that unboxes to exactly 1 counts as a reconnect; every other
            // value gives false.
            if (CommonUtils2.unboxInt(syncPushModel.syncExtension.reconnectType) == 1) return true;
        }
        return false;
    }

    public static boolean hasMore(SyncPushModel syncPushModel) {
        if (syncPushModel != null && syncPushModel.syncPushPackage != null) {
            return CommonUtils2.unboxBoolean(syncPushModel.syncPushPackage.hasMore);
        }

        return false;
    }

    public static int getExtraType(SyncPushModel syncPushModel) {
        if (syncPushModel != null && syncPushModel.syncExtraType != null) {
            return CommonUtils2.unboxInt(syncPushModel.syncExtraType.type);
        }

        return 0;
    }

    /**
     * Returns a new list in every case, never null. Null entries and entries without an object
     * type are skipped, so the result can be shorter than getDataCount: three entries, one with a
     * null type, give a list of two.
     */
    public static List<Integer> getObjectTypes(SyncPushModel syncPushModel) {
        if (syncPushModel != null
                && syncPushModel.syncPushPackage != null
                && syncPushModel.syncPushPackage.data != null) {
            List<Integer> list = new ArrayList<>();
            for (SyncDataModel dataModel : syncPushModel.syncPushPackage.data) {
                if (dataModel != null && dataModel.objectType != null) list.add(dataModel.objectType);
            }

            return list;
        }

        return new ArrayList<>();
    }

    public static boolean isTl2Push(SyncPushModel syncPushModel) {
        // True only when the extra type is exactly 2. A model without an extra type reads as 0 and
        // is never counted.
        return getExtraType(syncPushModel) == 2;
    }

    /**
     * Counts every entry in the list, null ones included, unlike getObjectTypes.
     */
    public static int getDataCount(SyncPushModel syncPushModel) {
        int count = 0;
        if (syncPushModel != null && syncPushModel.syncPushPackage != null && syncPushModel.syncPushPackage.data != null) {
            count = syncPushModel.syncPushPackage.data.size();
        }

        return count;
    }
}
