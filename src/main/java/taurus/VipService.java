/*
 * Contract for fetching VIP status, reading the cached tag, and saving or clearing cached tags for
 * a tenant and employee.
 */
package taurus;

import com.alibaba.taurus.vip.model.VipStatus;

public interface VipService {

    @Deprecated
    void fetchVipStatus(String tenantId, String employeeCode, ResultCallback<VipStatus> resultCallback);

    @Deprecated
    VipStatus getVipStatus();

    String getVipTag();


    void saveVipTags(String tenantId,String employeeCode);


    void clearVipTags();

}
