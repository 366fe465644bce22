/*
 * The bluetooth attendance (kaoqin) manager: the organisation's attendance machines (DingAtmInfoModel, one
 * per device, by corp) and the beacons seen nearby (DeviceModelBean, by device uid), the lookups between the
 * two (a beacon belongs to the machine with the same device uid), and the listeners told when beacons come
 * into or leave range. ATMBle, LightAppRuntimeReverseInterfaceImpl, OaHostPushHandler and the check-in
 * popup use it through getInstance(). Everything is dropped at logout.
 *
 * The attendance server's device-list and check-in RPCs (forceUpdateDeviceList, uploadBeacon,
 * bluetoothCheckConfirm) have no IDL service in the tree: like the module interfaces' bases, they answer
 * through the callback's onException and report no success; the manual-check switch is off, the
 * check-value page absent and no device is an event-punch device (as LightAppRuntimeReverseInterface's
 * defaults). The ATM check-in push (receiveBluetoothCheck, from PunchEventVoiceUtil) is only traced; the
 * Bluetooth broadcast that the machine listens for belongs to the door-guard module like the scan, so none
 * is sent in this build. The beacon scan itself belongs to the door-guard module
 * (DoorGuardInterface); no scan feeds beacons in this build.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;
import com.alibaba.android.dingtalk.smartwork.idl.model.DingAtmInfoModel;
import com.alibaba.lightapp.runtime.idl.model.BleCheckConfirmRequest;
import com.alibaba.lightapp.runtime.idl.model.BleCheckConfirmResp;
import com.alibaba.lightapp.runtime.idl.model.BluetoothCheckResp;
import com.alibaba.lightapp.runtime.idl.model.AtmBluetoothCheckPushModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.DataCallback;
import taurus.DingAtmListener;
import taurus.LinkTextItem;

public class KaoQinManager {

    private static final KaoQinManager INSTANCE = new KaoQinManager();

    /** The organisation's attendance machines. */
    private final List<DingAtmInfoModel> devices = new CopyOnWriteArrayList<>();
    /** Beacons in range, by device uid. */
    private final Map<Long, DeviceModelBean> nearby = new ConcurrentHashMap<>();
    private final List<DingAtmListener> listeners = new CopyOnWriteArrayList<>();

    public static KaoQinManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        devices.clear();
        nearby.clear();
    }

    public void onLogin() {
        nearby.clear();
    }

    public void onLogout() {
        devices.clear();
        nearby.clear();
    }

    /**
     * An attendance machine asks for the user's check-in broadcast (major/minor until expireAt). The push
     * is traced (an expired one as expired); no broadcast is sent in this build.
     */
    public void receiveBluetoothCheck(AtmBluetoothCheckPushModel model) {
        if (model == null) {
            return;
        }
        if (model.expireAt != null && model.expireAt <= System.currentTimeMillis()) {
            RuntimeTrace.trace("attendance", "KaoQinManager", "atm bluetooth check expired, device=" + model.deviceId);
            return;
        }
        RuntimeTrace.trace("attendance", "KaoQinManager", "atm bluetooth check received, device=" + model.deviceId
                + ", major=" + model.major + ", minor=" + model.minor + "; no broadcast in this build");
    }

    public void registerDingAtmListener(DingAtmListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterDingAtmListener(DingAtmListener listener) {
        listeners.remove(listener);
    }

    /** The organisation's attendance machines (a copy). */
    public List<DingAtmInfoModel> getDeviceList() {
        return new ArrayList<>(devices);
    }

    public int getDeviceCount() {
        return devices.size();
    }

    public int getDeviceCountByCorpId(String corpId) {
        int count = 0;
        for (DingAtmInfoModel device : devices) {
            if (TextUtils.equals(corpId, device.corpId)) {
                count++;
            }
        }
        return count;
    }

    /** Every beacon in range. */
    public List<DeviceModelBean> findDevices() {
        return new ArrayList<>(nearby.values());
    }

    /** The beacons in range that belong to one of the organisation's machines (for a manual check-in). */
    public List<DeviceModelBean> findDevicesManualWay() {
        List<DeviceModelBean> result = new ArrayList<>();
        for (DeviceModelBean bean : nearby.values()) {
            if (findRangeDeviceByModelBean(bean) != null) {
                result.add(bean);
            }
        }
        return result;
    }

    /** The beacons in range of one corp. */
    public List<DeviceModelBean> findAllDevicesByCorpId(String corpId) {
        List<DeviceModelBean> result = new ArrayList<>();
        for (DeviceModelBean bean : nearby.values()) {
            if (TextUtils.equals(corpId, bean.corpId)) {
                result.add(bean);
            }
        }
        return result;
    }

    public DeviceModelBean findDevicesByDeviceUid(long deviceUid) {
        return nearby.get(deviceUid);
    }

    public DeviceModelBean findDevicesByDeviceUid(String deviceUid) {
        if (TextUtils.isEmpty(deviceUid)) {
            return null;
        }
        try {
            return findDevicesByDeviceUid(Long.parseLong(deviceUid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The machine with this service id and device id. */
    public DingAtmInfoModel findDevicesByDeviceId(String serviceId, String deviceId) {
        for (DingAtmInfoModel device : devices) {
            if (TextUtils.equals(serviceId, device.devServiceId) && TextUtils.equals(deviceId, device.devId)) {
                return device;
            }
        }
        return null;
    }

    /**
     * A machine of the corp that is in range. DingAtmInfoModel carries no business code, so bizCode does not
     * narrow the choice.
     */
    public DingAtmInfoModel findDevicesByCorpIdAndBizCode(String corpId, String bizCode) {
        for (DingAtmInfoModel device : devices) {
            if (TextUtils.equals(corpId, device.corpId) && isDeviceInRange(device)) {
                return device;
            }
        }
        return null;
    }

    /** The machine a beacon belongs to (same device uid), or null. */
    public DingAtmInfoModel findRangeDeviceByModelBean(DeviceModelBean bean) {
        if (bean == null) {
            return null;
        }
        String uid = String.valueOf(bean.deviceUid);
        for (DingAtmInfoModel device : devices) {
            if (uid.equals(device.deviceUid)) {
                return device;
            }
        }
        return null;
    }

    public List<DingAtmInfoModel> findRangeDevicesByModelBean(List<DeviceModelBean> beans) {
        List<DingAtmInfoModel> result = new ArrayList<>();
        if (beans != null) {
            for (DeviceModelBean bean : beans) {
                DingAtmInfoModel device = findRangeDeviceByModelBean(bean);
                if (device != null) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    /** True when a beacon of this machine is in range. */
    public boolean isDeviceInRange(DingAtmInfoModel device) {
        return device != null && findDevicesByDeviceUid(device.deviceUid) != null;
    }

    /** No attendance server service in this build: every server request fails with this reason. */
    private static final String NO_SERVICE = "attendance service not available";

    /** Asks the server for the corp's device list again (signed by the page's data). */
    public void forceUpdateDeviceList(String corpId, String updateType, String sign, Callback<Void> callback) {
        if (callback != null) {
            callback.onException("", NO_SERVICE);
        }
    }

    /** Reports a beacon check-in; nobody hears the answer. */
    public void uploadBeacon(DeviceModelBean bean, String checkWay) {
        uploadBeacon(bean, checkWay, null);
    }

    public void uploadBeacon(DeviceModelBean bean, String checkWay, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", NO_SERVICE);
        }
    }

    /** The home-page check-in of a plan (planId may be null) found by scanning at scanTime. */
    public void uploadBeacon(DeviceModelBean bean, int checkType, Long planId, String from, String requestId, Long scanTime,
                             DataCallback<BluetoothCheckResp> callback) {
        if (callback != null) {
            callback.onException("", NO_SERVICE);
        }
    }

    public void bluetoothCheckConfirm(BleCheckConfirmRequest request, DataCallback<BleCheckConfirmResp> callback) {
        if (callback != null) {
            callback.onException("", NO_SERVICE);
        }
    }

    public boolean isOpenBlueToothManualCheck() {
        return false;
    }

    public String getBluetoothCheckValuePageUrl() {
        return null;
    }

    public LinkTextItem getBluetoothCheckValuePageModel() {
        return null;
    }

    public boolean isPunchEventDevice(String deviceId) {
        return false;
    }

    public boolean isPunchEventDevice(long deviceId) {
        return false;
    }
}
