/*
 * The media config of one MoziClient (its "RTC channel" config, McsClient.getRtcChannel): how local
 * streams are published, the subscribe limits by stream kind, and the client options. It starts
 * from the defaults (loadFromContext) and takes in the config the meeting server hands over with
 * the join (parseFromString + mergeFrom): {"publishConfig": {...}, "subscribeConfig": {...},
 * "clientConfig": {...}}.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.config.ClientConfig;
import com.alibaba.android.mozisdk.conf.config.PublishConfig;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class McsConfig2 {

    private static final String TAG = "McsConfig";

    public PublishConfig publishConfig;
    public SubscribeConfig subscribeConfig;
    public ClientConfig clientConfig;

    /** The defaults a client starts with: default publish settings, no subscribe limits. */
    public static McsConfig2 loadFromContext(Context context) {
        McsConfig2 config = new McsConfig2();
        config.publishConfig = PublishConfig.createDefault();
        config.subscribeConfig = new SubscribeConfig();
        config.clientConfig = new ClientConfig();
        return config;
    }

    /** Reads the parts the text holds; a part it lacks stays null. Text that is no JSON gives an empty config. */
    public static McsConfig2 parseFromString(String text) {
        McsConfig2 config = new McsConfig2();
        JSONObject json = null;
        try {
            json = JSON.parseObject(text);
        } catch (Throwable e) {
            DDLog.d(TAG, "parse mcs config failed");
        }
        if (json == null) {
            return config;
        }
        config.publishConfig = json.get("publishConfig") instanceof java.util.Map
                ? PublishConfig.resolve(json.getJSONObject("publishConfig")) : null;
        config.subscribeConfig = json.get("subscribeConfig") instanceof java.util.Map
                ? SubscribeConfig.fromJson(json.getJSONObject("subscribeConfig")) : null;
        config.clientConfig = json.get("clientConfig") instanceof java.util.Map
                ? JSON.toJavaObject(json.getJSONObject("clientConfig"), ClientConfig.class) : null;
        return config;
    }

    /** Overlays what other holds onto this config, part by part. */
    public void mergeFrom(McsConfig2 other) {
        if (other == null) {
            return;
        }
        if (publishConfig == null) {
            publishConfig = other.publishConfig;
        } else {
            PublishConfig.merge(publishConfig, other.publishConfig);
        }
        if (subscribeConfig == null) {
            subscribeConfig = other.subscribeConfig;
        } else {
            subscribeConfig.mergeFrom(other.subscribeConfig);
        }
        if (other.clientConfig != null) {
            clientConfig = other.clientConfig;
        }
    }
}
