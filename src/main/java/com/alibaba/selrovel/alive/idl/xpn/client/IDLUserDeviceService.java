/*
 * Declares the remote calls for registering, unregistering and unbinding a device. Each call takes
 * a request model or token and reports through a ResultCallback with no value.
 */
package com.alibaba.selrovel.alive.idl.xpn.client;

import com.alibaba.selrovel.alive.idl.xpn.models.UnbindDeviceModel;
import com.alibaba.selrovel.alive.idl.xpn.models.UnregisterDeviceModel;
import com.alibaba.selrovel.alive.idl.xpn.models.UserDeviceModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.NoAuth;

import taurus.IdlService;
import taurus.ResultCallback;

public interface IDLUserDeviceService extends IdlService {
    void unregistDevice(String deviceToken, ResultCallback<Void> resultCallback);

    @AntRpcCache
    void registDeviceV2(UserDeviceModel userDeviceModel, ResultCallback<Void> resultCallback);

    @NoAuth
    void unbindDevice(UnbindDeviceModel unbindDeviceModel, ResultCallback<Void> resultCallback);

    void unregisterDeviceV2(UnregisterDeviceModel unregisterDeviceModel, ResultCallback<Void> resultCallback);
}
