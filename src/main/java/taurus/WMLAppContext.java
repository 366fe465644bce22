/*
 * What one Windmill app instance was launched with: AppLauncher2 sets the launch params (query,
 * path, url, scheme data of the app code) on every launch and clears the extra params, so nothing
 * of an earlier launch of the same instance carries over.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class WMLAppContext {

    private JSONObject launchParams;
    private JSONObject extraParams;

    public void setLaunchParams(JSONObject launchParams) {
        this.launchParams = launchParams;
    }

    public JSONObject getLaunchParams() {
        return launchParams;
    }

    public void setExtraParams(JSONObject extraParams) {
        this.extraParams = extraParams;
    }

    public JSONObject getExtraParams() {
        return extraParams;
    }
}
