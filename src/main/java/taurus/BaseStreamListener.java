/*
 * Gives SessionLifecycle implementations a base with no-op hooks and a few lifecycle and enable
 * flags. onStart and onStop only raise the started and ended flags, and nothing here ever clears
 * them again; enabled starts true and active starts false. getSession and getConfig2 both read the
 * session handed to setSession, so setSession must run before getConfig2.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import owt.base.OwtSessionConfig;

public abstract class BaseStreamListener implements SessionLifecycle {

    // 状态相关
    private volatile boolean ended;

    private volatile boolean started;

    // 生效相关
    private McsClient session;

    private volatile boolean enabled = true;

    public volatile boolean active = false;

    public void setSession(McsClient session) {
        this.session = session;
    }

    @Override
    public void onStop() {
        this.ended = true;
    }

    @Override
    public void onStart() {
        this.started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void bindSession(McsClient session) {

    }

    @Override
    public void reportStats(JSONObject extInfo) {

    }

    @Override
    public void reportMetrics(Map<String, String> tags, Map<String, Double> sampled) {

    }

    @Override
    public void addObserver(SubscribedStream2 stream) {

    }

    @Override
    public void removeObserver(SubscribedStream2 stream) {

    }

    /**
     * Reads through the session stored by setSession; bindSession in this class does not store
     * anything, so it cannot stand in for setSession.
     */
    public final OwtSessionConfig getConfig2() {
        return this.session.getSdkClient().getSessionConfig();
    }

    @Override
    public void setMuted(boolean value) {

    }

    @Override
    public void onDestroy() {

    }

    public final McsClient getSession() {
        return session;
    }
}
