/*
 * The media session's lifecycle as its modules see it: bound to the connected client, started,
 * stopped and destroyed, plus the stream, mute and statistics events the client passes on.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface SessionLifecycle {

    void bindSession(McsClient session);

    void onStart();

    void onStop();

    void onDestroy();

    void reportStats(JSONObject extInfo);

    void reportMetrics(Map<String, String> tags, Map<String, Double> sampled);

    void addObserver(SubscribedStream2 stream);

    void removeObserver(SubscribedStream2 stream);

    void setMuted(boolean value);
}
