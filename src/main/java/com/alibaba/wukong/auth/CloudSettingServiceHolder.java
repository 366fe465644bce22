/*
 * Hands the auth layer the IM engine's cloud-setting service (CloudSettingServiceProxy wraps it):
 * the one IMEngine registers for CloudSettingService.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSettingService;

public final class CloudSettingServiceHolder {

    private CloudSettingServiceHolder() {
    }

    public static CloudSettingService getService() {
        return IMEngine.getIMService(CloudSettingService.class);
    }
}
