/*
 * Stand-in for PositionDataManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.basic.position;

import com.alipay.android.phone.businesscommon.ucdp.data.model.PositionData;
import java.util.List;
import java.util.Map;

public class PositionDataManager {
    public void clear() {
    }

    public void reload() {
    }

    private Map<String, PositionData> mAllPositionData;

    public Map<String, PositionData> getAllPositionData() {
        return mAllPositionData;
    }

    public void updatePositionData(List<PositionData> list) {
    }

    public PositionData getPositionData(String text) {
        return null;
    }

    private static PositionDataManager sInstance;

    public static synchronized PositionDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new PositionDataManager();
        }
        return sInstance;
    }
}
