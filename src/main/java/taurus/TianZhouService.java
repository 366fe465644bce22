/*
 * Answers getManifest by reading tianzhou_modules.json from the app assets, parsing it into a JSON
 * object and returning it. The parsed object is cached on the instance, so the asset is read at
 * most once per handler instance as long as parsing succeeds.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TianZhouService implements JsApiHandler {
    private static final String logTag = "TianZhouServiceImpl";
    private static final String manifestApiName = "getManifest";
    private static final String manifestFileName = "tianzhou_modules.json";
    /**
     * Stays null until a load succeeds. A failed load leaves it null, so the current call responds
     * with null and the next call tries again.
     */
    private JSONObject manifestCache = null;

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add(manifestApiName);
        return list;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 apiRequest, JsApiCallback2 callback) {
        if (manifestApiName.equals(apiName)) {
            if (manifestCache == null) {
                try (InputStream in = AppContext2.getContext().getResources().getAssets().open(manifestFileName);
                     InputStreamReader inputStreamReader = new InputStreamReader(in);
                     BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine strips line terminators, so the lines are joined with nothing
                    // between them before parsing.
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    manifestCache = JSON.parseObject(sb.toString());
                } catch (Exception e) {
                    WorkLog.logException(logTag, "load module json failed!", e);
                }
            }
            callback.respond(manifestCache);
            return true;
        }
        return false;
    }
}
