/*
 * Switches audio processing features of the peer connection factory on and off, running each
 * change as a named task on a task executor shared by all instances. An optional Audio3AConfig,
 * stored by setAudio3AConfig, blocks requests to enable software AGC, ANC (plain and enhanced) or
 * AEC when the config marks them off. Disabling is never blocked. setAudio3AConfig then applies
 * its three flags in AGC, ANC, AEC order. postRunnable lets other code put work on the same
 * executor.
 */
package owt.base;

import owt.base.api.IAudioProcessCtl;
import owt.base.log.OwtLog;

public class AudioProcessingCtl implements IAudioProcessCtl {
    private static final String TAG = "AudioProcessingCtl";

    /**
     * Static, so every instance and postRunnable share one executor.
     */
    private static final OwtTaskExecutor sTaskExecutor = new OwtTaskExecutor();
    private final PCFactoryProxy pcFactoryProxy;

    /**
     * Null until setAudio3AConfig is called; while null, no request is filtered. Read and written
     * without locking.
     */
    private Audio3AConfig mAudio3AConfig;

    public AudioProcessingCtl(PCFactoryProxy pcFactoryProxy) {
        this.pcFactoryProxy = pcFactoryProxy;
    }

    @Override
    public void enableLighting(final boolean enable, final String filePath, boolean sync) {
        sTaskExecutor.execute("Lighting", new Runnable() {
            @Override
            public void run() {
                OwtLog.i(TAG, "enableLighting: " + enable);
                pcFactoryProxy.getPeerConnectionFactory().enableLighting(enable, filePath);
            }
        }, sync);
    }

    @Override
    public void enableNoiseSuppression(final boolean enable, boolean sync) {
        // The check runs on the caller's thread before anything is handed to the executor.
        // Example: with softwareAncEnabled false, enableNoiseSuppression(true) only logs
        // "ignored", while enableNoiseSuppression(false) still reaches the factory.
        if(this.mAudio3AConfig != null && !this.mAudio3AConfig.softwareAncEnabled && enable){
            OwtLog.i(TAG, "enableNoiseSuppression ignored");
            return;
        }
        sTaskExecutor.execute("NoiseSuppression", new Runnable() {
            @Override
            public void run() {
                OwtLog.i(TAG, "enableNoiseSuppression: " + enable);
                pcFactoryProxy.getPeerConnectionFactory().enableNoiseSuppression(enable);
            }
        }, sync);
    }

    @Override
    public void enableAutoGainControl(final boolean enable, boolean sync) {
        // Same gate on softwareAgcEnabled: only enabling is refused, so AGC can always be switched
        // off.
        if(this.mAudio3AConfig != null && !this.mAudio3AConfig.softwareAgcEnabled && enable){
            OwtLog.i(TAG, "enableAutoGainControl ignored");
            return;
        }
        sTaskExecutor.execute("AutoGainControl", new Runnable() {
            @Override
            public void run() {
                OwtLog.i(TAG, "enableAutoGainControl: " + enable);
                pcFactoryProxy.getPeerConnectionFactory().enableAutoGainControl(enable);
            }
        }, sync);
    }

    @Override
    public void enableEchoCancellation(final boolean enable, boolean sync) {
        if(this.mAudio3AConfig != null && !this.mAudio3AConfig.softwareAecEnabled && enable){
            OwtLog.i(TAG, "enableEchoCancellation ignored");
            return;
        }

        sTaskExecutor.execute("EchoCancellation", new Runnable() {
            @Override
            public void run() {
                OwtLog.i(TAG, "enableEchoCancellation: " + enable);
                pcFactoryProxy.getPeerConnectionFactory().enableEchoCancellation(enable);
            }
        }, sync);
    }

    /**
     * Howling detection, music mode, VAD report and render intelligibility are never filtered by
     * the 3A config.
     */
    @Override
    public void enableHowlingDetection(final boolean enable, boolean sync) {
        sTaskExecutor.execute("HowlingDetection", new Runnable() {
            @Override
            public void run() {
                OwtLog.i(TAG, "enableHowlingDetection: " + enable);
                pcFactoryProxy.getPeerConnectionFactory().enableHowlingDetection(enable);
            }
        }, sync);
    }

    @Override
    public void enableEhanceNoiseSuppression(final boolean enable, boolean sync) {
        // Enhanced noise suppression is gated by the same softwareAncEnabled flag as plain noise
        // suppression.
        if(this.mAudio3AConfig != null && !this.mAudio3AConfig.softwareAncEnabled && enable){
            OwtLog.i(TAG, "enableEhanceNoiseSuppression ignored");
            return;
        }
        sTaskExecutor.execute("EhanceNoiseSuppression", new Runnable() {
            @Override
            public void run() {
                OwtLog.i(TAG, "enableEhanceNoiseSuppression: " + enable);
                pcFactoryProxy.getPeerConnectionFactory().enableEhanceNoiseSuppression(enable);
            }
        }, sync);
    }

    @Override
    public void enableMusicMode(final boolean enable, boolean sync) {
        sTaskExecutor.execute("MusicMode", new Runnable() {
            @Override
            public void run() {
                OwtLog.i(TAG, "enableMusicMode: " + enable);
                pcFactoryProxy.getPeerConnectionFactory().enableMusicMode(enable);
            }
        }, sync);
    }

    @Override
    public void enableVadReport(final boolean enable, boolean sync) {
        sTaskExecutor.execute("VadReport", new Runnable() {
            @Override
            public void run() {
                OwtLog.i(TAG, "enableVadReport: " + enable);
                pcFactoryProxy.getPeerConnectionFactory().enableVadReport(enable);
            }
        }, sync);
    }

    @Override
    public void enableRenderIntelligibility(final boolean enable, boolean sync) {
        sTaskExecutor.execute("RenderIntelligibility", new Runnable() {
            @Override
            public void run() {
                OwtLog.i(TAG, "enableRenderIntelligibility: " + enable);
                pcFactoryProxy.getPeerConnectionFactory().enableRenderIntelligibility(enable);
            }
        }, sync);
    }

    @Override
    public void updateClientAudioConfig(final String data, boolean sync) {
        // Passes the data string unchanged to the proxy's MCS config rather than to the factory,
        // with no logging and no 3A check.
        sTaskExecutor.execute("updateClientAudioConfig", new Runnable() {
            @Override
            public void run() {
                pcFactoryProxy.getMcsConfig().updateClientAudioConfig(data);
            }
        }, sync);
    }

    @Override
    public void setAudio3AConfig(Audio3AConfig config, boolean sync) {
        // Stored before the three calls below, so their gates already use the new config; each
        // call passes its own flag, which turns a disabled feature off and an enabled one on.
        this.mAudio3AConfig = config;
        OwtLog.i(TAG, "setAudio3AConfig " + config);
        enableAutoGainControl(mAudio3AConfig.softwareAgcEnabled, sync);
        enableNoiseSuppression(mAudio3AConfig.softwareAncEnabled, sync);
        enableEchoCancellation(mAudio3AConfig.softwareAecEnabled, sync);
    }

    @Override
    public  Audio3AConfig getAudio3AConfig(){
        return this.mAudio3AConfig;
    }

    /**
     * Lets other code run work on the shared executor under a task name, with the same sync flag
     * the enable methods use.
     */
    public static void postRunnable(String taskName ,Runnable command, boolean sync){
        sTaskExecutor.execute(taskName, command, sync);
    }
}
