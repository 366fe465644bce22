/*
 * Stand-in for AdExcutorService of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.advertisement.biz.transport;

import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService.IAdGetSpaceInfoCallBack;
import java.util.List;
import java.util.Map;

public class AdExcutorService {
    public void batchQueryBySpaceCode(String text, List<String> list, Object value, Object value2, Object value3, Map<String,String> map, boolean flag, IAdGetSpaceInfoCallBack iAdGetSpaceInfoCallBack) {
    }

    private static AdExcutorService sInstance;

    public static synchronized AdExcutorService getInstance() {
        if (sInstance == null) {
            sInstance = new AdExcutorService();
        }
        return sInstance;
    }
}
