/*
 * Captures the client version, OS version, device model and user id through H5AppUtil at
 * construction, and renders them as JSON or text. The fields are final, so a later change needs a
 * fresh obtainEnvInfo call.
 */
package test.tinyapp.alipay.com.testlib.util;

import com.alibaba.fastjson.JSONObject;

public class EnvInfo {

    public final String clientVersion;
    public final String osVersion;
    public final String deviceModel;
    public final String userId;

    private EnvInfo() {
        clientVersion = H5AppUtil.getWalletVersion();
        osVersion = H5AppUtil.getAndroidVersion();
        deviceModel = H5AppUtil.getDeviceModel();
        userId = H5AppUtil.getUserId();
    }

    /**
     * Each call queries the providers again, although H5AppUtil caches the wallet version itself.
     */
    public static EnvInfo obtainEnvInfo() {
        return new EnvInfo();
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        // JSON keys match the field names, and userId is "" rather than null when no login
        // provider or id is available.
        json.put("clientVersion", clientVersion);
        json.put("osVersion", osVersion);
        json.put("deviceModel", deviceModel);
        json.put("userId", userId);
        return json;
    }

    public String toJsonString() {
        return toJsonObject().toJSONString();
    }


    @Override
    public String toString() {
        return "{"
            + "clientVersion=" + clientVersion
            + ", osVersion=" + osVersion
            + ", deviceModel=" + deviceModel
            + ", userId=" + userId
            + "}";
    }
}
