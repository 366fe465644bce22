/*
 * Declares the two remote pulls, for the full badge list and the full card list. Each result comes
 * back through the IdlCallback, not as a return value.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.idl;

import com.selrovel.idl.AppName;

import java.util.List;

import taurus.IdlCallback;
import taurus.IdlService;

@AppName(value = "DD")
public interface CoopToolong2IService extends IdlService {

    void pullBadgeInfo(IdlCallback<List<AppBadgeInfo>> idlCallback);

    void pullCardInfo(IdlCallback<List<AppCardInfo>> idlCallback);
}
