/*
 * Stand-in for AdvertisementService of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.advertisement;

import com.alipay.cdp.common.service.facade.space.domain.SpaceInfo;
import java.util.List;
import java.util.Map;

public class AdvertisementService {
    public interface IAdGetSpaceInfoCallBack {
        void onSuccess(List<SpaceInfo> spaces);

        void onFail(List<String> failedKeys);
    }

    public Map<String, String> getRequestInfo(String text) {
        return null;
    }

    public void UpdateAdSync(Map<String,SpaceInfo> map) {
    }
}
