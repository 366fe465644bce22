/*
 * Opens a door guard device remotely for the current session and reports the outcome through the
 * attached ViewCallback. start stores the host's uid as the device id, and openDoor sends it to
 * EntranceGuardIService. Every failure path ends in the same bind-network-error toast.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.external.hardware.idl.model.EntranceDeviceResultModel;
import com.alibaba.android.teleconf.external.hardware.idl.model.RemoteControlDoorReqModel;
import com.alibaba.android.teleconf.mozi.external.doorguard.idl.EntranceGuardIService;
import com.alibaba.doraemon.utils.StringUtils;
import com.selrovel.idl.client.ServiceFactory;

public class DoorGuardPresenterImpl implements DoorGuardContract2.DoorGuardPresenter {

    private static final String TAG = DoorGuardConstants.TAG;

    private DoorGuardContract2.ViewCallback viewCallback;
    /**
     * Stays null unless start ran for a door guard session that has a host; until then, openDoor
     * stops at its first check.
     */
    private String deviceUid;
    private static final String SUCCESS_CODE = "0000";


    @Override
    public void openDoor() {
        // Checked first so no service call is made without a device id; the later parse turns the
        // string uid into the long the request model needs.
        if(TextUtils.isEmpty(deviceUid)){
            showBindNetworkError();
            DDLog.d(TAG,"openDoor failed: device uid null");
            return;
        }
        EntranceGuardIService entranceGuardIService = ServiceFactory.get(EntranceGuardIService.class);
        if(entranceGuardIService == null) {
            showBindNetworkError();
            DDLog.d(TAG,"openDoor failed: service null");
            return;
        }
        RemoteControlDoorReqModel req = new RemoteControlDoorReqModel();
        req.deviceUid = LongParser.parseLong(deviceUid);
        // The reply arrives asynchronously, so the view may have been detached by then; both
        // callbacks reach the view only through null-checked paths.
        entranceGuardIService.remoteControlDoor(req,new LoadCallback<EntranceDeviceResultModel>(){
            @Override
            public void onLoadSuccess(EntranceDeviceResultModel result) {
                if(result == null){
                    DDLog.d(TAG,"openDoor failed: result null");
                    showBindNetworkError();
                    return;
                }

                // Only an exact "0000" code counts as success. A null code or any other value
                // falls through to the error toast, with the message and code logged.
                if(TextUtils.equals(result.code,SUCCESS_CODE)){
                    DDLog.d(TAG,"openDoor success");
                    if(viewCallback !=null ) {
                        viewCallback.showNetworkError();
                    }
                    return;
                }
                DDLog.d(TAG,StringUtils.getAppendString("openDoor failed:"+result.msg,"-",result.code));
                showBindNetworkError();
            }

            @Override
            public void onException(String code, String s1, Throwable throwable) {
                DDLog.d(TAG,StringUtils.getAppendString("openDoor exception:",code,"----",s1));
                showBindNetworkError();
            }
        });
    }

    private void showBindNetworkError(){
        if(viewCallback != null){
            viewCallback.showToast(AppContextProvider.getContext().getString(AppResources4.StringIds.dt_conf_door_guard_toast_accept_binded_network_error));
        }
    }

    @Override
    public void attachView(DoorGuardContract2.ViewCallback view) {
        viewCallback = view;
    }

    @Override
    public void detachView(DoorGuardContract2.ViewCallback view) {
        // Clears the current view regardless of which view is passed in.
        viewCallback = null;
    }

    @Override
    public void start(IConfSession session) {
        // Sessions that are not door guard sessions leave deviceUid unchanged.
        if(DoorGuardUtil.isDoorGuardSession(session)){
            if(session.getHost() != null) {
                deviceUid = session.getHost().getUid();
                DDLog.d(TAG,"presenter start " + TextUtils.isEmpty(deviceUid));
            }
        }

    }

    @Override
    public void stop() {
        DDLog.d(TAG,"presenter stop ");
    }
}
