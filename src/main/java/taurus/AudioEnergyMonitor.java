/*
 * Connects a client to an AudioEnergyController. It forwards the client's events into the
 * controller, routes the controller's events and device resets back to the client, and drives
 * init, start and stop from the stream lifecycle. The controller exists only after initMonitor()
 * has run, either from the deprecated constructor or from setSession() when lazy load is enabled.
 * The lifecycle and metrics methods rely on that having happened.
 */
package taurus;

import android.content.Context;

import java.util.Map;

import org.webrtc.mozi.McsEvent;

import owt.base.OwtSessionConfig;

public class AudioEnergyMonitor extends BaseStreamListener {
    private AudioEnergyController controller;
    private McsClient mcsClient;
    private static final String TAG = "AudioEnergyMonitor";

    /**
     * Leaves controller unset until setSession() runs with lazy load enabled.
     */
    public AudioEnergyMonitor() {

    }

    @Deprecated
    public AudioEnergyMonitor(Context context, McsClient mcsClient) {
        initMonitor(context, mcsClient);
    }

    /**
     * The listener returns the client's user id as the room id, and maps resetAudioDevice onto
     * setVideoEnabled. Each call registers another event listener on the client. autoSwitch comes
     * from the IS_PREFER_AUDIO_RECORD_OPTION_CLEAR gray key.
     */
    private void initMonitor(Context context, McsClient mcsClient){
        this.mcsClient = mcsClient;
        this.controller = new AudioEnergyController(context,
                mcsClient.getSdkClient().getAudioDeviceControl(),
                new AudioEnergyController.AudioEnergyListener() {
                    @Override
                    public void onMcsEvent(McsEvent event) {
                        AudioEnergyMonitor.this.mcsClient.onEvent(event);
                    }

                    @Override
                    public String getRoomId() {
                        return AudioEnergyMonitor.this.mcsClient.getUserId();
                    }

                    @Override
                    public void resetAudioDevice(boolean enableVideo) {
                        AudioEnergyMonitor.this.mcsClient.setVideoEnabled(enableVideo);
                    }
                }, mcsClient.getSessionConfig());
        this.mcsClient.addListener(new McsClientListenerAdapter() {
            @Override
            public void onEvent(McsEvent event) {
                controller.onMcsEvent(event);
            }
        });
        controller.setAutoSwitch(this.mcsClient.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.IS_PREFER_AUDIO_RECORD_OPTION_CLEAR));
    }

    @Override
    public void setSession(McsClient session) {
        super.setSession(session);
        if (LazyLoadUtils.isLazyLoadEnabledForStream(session)){
            initMonitor(session.getContext(),session);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        controller.start();
    }

    @Override
    public void bindSession(McsClient client) {
        super.bindSession(client);
        // Passes the client's switch strategy, which decides whether a saved record option is
        // used.
        controller.init(client.getAudioSwitchStrategy());
    }

    @Override
    public void onStop() {
        super.onStop();
        controller.stop();
    }

    @Override
    public void reportMetrics(Map<String, String> basic, Map<String, Double> vals) {
        super.reportMetrics(basic, vals);
        controller.appendStats(basic, vals);
    }

    public AudioEnergyTotals getAudioEnergyStats() {
        return controller.getStats();
    }
}
