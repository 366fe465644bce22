/*
 * Determines whether the signed-in employee is a VIP. fetchVipStatus queries the employee-tags
 * endpoint and reports VIP if any returned tagCode is in VipInfoManager's tag map. It races the
 * request against a one-second timeout so the callback hears one outcome. getVipStatus and
 * getVipTag read cached results from VipInfoManager for the current LoginManager user, while
 * saveVipTags and clearVipTags refresh or clear that cache.
 */
package taurus;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.vip.model.VipStatus;

public class VipServiceImpl implements VipService{

    private static final String TAG = "VipServiceImpl";

    private static final String TIMEOUT_CODE = "-100";
    private static final String ERROR_MESSAGE = "VIP Info Fetch Error";
    private final String baseUrl;

    public VipServiceImpl() {
        // ConfigService is dereferenced without a null check, so it must be registered before this
        // is constructed.
        baseUrl = ServiceLocator2.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
    }

    @Override
    public void fetchVipStatus(String tenantId, String employeeCode, ResultCallback<VipStatus> callback) {

        // Shared single-completion flag: whichever of the timeout, onError or onSuccess runs first
        // sets it, and the others return without calling back.
        final boolean[] beDone = {false};
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/fusion/employee/getEmployeeTags")
                .putParam("tenantId",tenantId)
                .putParam("employeeCode",employeeCode)
                .putParam("tagType","SYSTEM").build();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the timeout runs there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!beDone[0]){
                    beDone[0] = true;
                    if(callback != null){
                        callback.onError(new ErrorInfo(TIMEOUT_CODE,"vip request out time"));
                    }
                }
            }
        },1000);

        // With no NetworkClient nothing is sent, and the caller only ever receives the timeout
        // error.
        if(networkClient != null){
            networkClient.sendAsyncCallback( request, Object.class, new ResponseCallback4<Object>() {
                @Override
                public void onError(ErrorInfo error) {
                    if(beDone[0]){
                        return;
                    }
                    beDone[0] = true;
                    if(error != null){
                        if(callback != null){
                            callback.onError(error);
                        }
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    if(beDone[0]){
                        return;
                    }
                    beDone[0] = true;
                    try {
                        // For example, [{"tagCode":"a"},{"tagCode":"b"}] is VIP if either code is
                        // a key in the tag map; a non-array, an empty array, or entries without
                        // tagCode give NORMAL.
                        if (object instanceof JSONArray && ((JSONArray)object).size() > 0) {
                            boolean isVip = false;
                            for (Object innerObj : (JSONArray) object) {
                                if (innerObj instanceof JSONObject) {
                                    if(!TextUtils.isEmpty(((JSONObject)innerObj).getString("tagCode"))){
                                        String tagCode = ((JSONObject)innerObj).getString("tagCode");
                                        if (VipInfoManager.INSTANCE.getTagMap().containsKey(tagCode)) {
                                            isVip = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (isVip) {
                                if(callback != null){
                                    callback.onSuccess(VipStatus.VIP);
                                }
                            } else {
                                if(callback != null){
                                    callback.onSuccess(VipStatus.NORMAL);
                                }
                            }
                        } else {
                            if(callback != null){
                                callback.onSuccess(VipStatus.NORMAL);
                            }

                        }
                    } catch (Exception e) {
                        if(callback != null){
                            callback.onSuccess(VipStatus.NORMAL);
                        }
                    }
                }
            });
        }
    }

    @Override
    public VipStatus getVipStatus() {
        // With no signed-in user the result is UNKNOWN, and VipInfoManager is not consulted.
        if(LoginManager.getInstance().getUserInfo() == null){
            return VipStatus.UNKNOWN;
        }
        VipStatus status = VipInfoManager.INSTANCE.getVipStatus(LoginManager.getInstance().getTenantId(), LoginManager.getInstance().getUserInfo().employeeCode);
        if (status == null) return VipStatus.UNKNOWN;
        return status;
    }

    @Override
    public String getVipTag() {
        // common is the fallback both when no user is signed in and when no tag is cached.
        if(LoginManager.getInstance().getUserInfo() == null){
            return "common";
        }
        String vipTag = VipInfoManager.INSTANCE.getVipTag(LoginManager.getInstance().getTenantId(), LoginManager.getInstance().getUserInfo().employeeCode);
        if(TextUtils.isEmpty(vipTag)){
            return "common";
        }else{
            return vipTag;
        }
    }

    @Override
    public void saveVipTags(String tenantId, String employeeCode) {
        VipInfoManager.INSTANCE.refreshVipInfo(tenantId,employeeCode);
    }

    @Override
    public void clearVipTags() {
        VipInfoManager.INSTANCE.clearUserTags();
    }
}
