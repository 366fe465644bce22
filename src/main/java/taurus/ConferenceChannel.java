/*
 * A single shared object forwards subscribe, unsubscribe and publish calls to the lightapp unique
 * channel named conference. It is created by a static holder class the first time getInstance is
 * called. Publish is forwarded only with a non-empty topic and a non-null payload. Subscribe and
 * unsubscribe return early only when the subscriber is null and the topic is empty at the same
 * time.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;

import org.json.JSONArray;

public class ConferenceChannel {
    private ConferenceChannel() {
    }

    public static ConferenceChannel getInstance() {
        return ConferenceChannel.InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        private static final ConferenceChannel INSTANCE = new ConferenceChannel();

        private InstanceHolder() {
        }
    }

    public void subscribe(String topic, boolean minVersionSet, IUniSubscriber subscriber) {
        if (subscriber == null && TextUtils.isEmpty(topic)) {
            return;
        }
        LightAppUtils.getUniqueChannel2("conference").subscribe(topic, minVersionSet, subscriber);

    }

    public void unsubscribe(String topic, IUniSubscriber subscriber) {
        if (subscriber == null && TextUtils.isEmpty(topic)) {
            return;
        }
        LightAppUtils.getUniqueChannel2("conference").unsubscribe(topic, subscriber);
    }

    public void publish(String topic, boolean minVersionSet, JSONObject jsonObject) {

        if (!TextUtils.isEmpty(topic) && jsonObject != null) {
            LightAppUtils.getUniqueChannel2("conference").publish(topic, minVersionSet, jsonObject);

        }
    }

    public org.json.JSONObject toJsonObject(JSONArray array) {
        return null;
    }

    public void setChannelActive(String topic, boolean isActive) {

    }
}
