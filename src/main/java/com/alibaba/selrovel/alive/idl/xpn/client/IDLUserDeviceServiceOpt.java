/*
 * Declares a second, aliased interface with the register and unregister calls, each marked
 * @BackupRequest. Results arrive through a ResultCallback with no value.
 */
package com.alibaba.selrovel.alive.idl.xpn.client;

import com.alibaba.selrovel.alive.idl.xpn.models.UnregisterDeviceModel;
import com.alibaba.selrovel.alive.idl.xpn.models.UserDeviceModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.client.BackupRequest;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("IDLUserDevice")
public interface IDLUserDeviceServiceOpt extends IdlService {
    @BackupRequest
    @AntRpcCache
    void registDeviceV2(UserDeviceModel userDeviceModel, ResultCallback<Void> resultCallback);

    @BackupRequest
    void unregisterDeviceV2(UnregisterDeviceModel unregisterDeviceModel, ResultCallback<Void> resultCallback);
}
