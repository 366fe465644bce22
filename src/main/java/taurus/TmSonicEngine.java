/*
 * The sonic engine of the tmsonic native library: it decodes an acoustic code from the microphone.
 * The listener is handed to NativeLib, whose static callbacks (called by the native detector)
 * report ready, the six-digit code, errors and the end of a round; start creates and starts the
 * native detector, stop stops and releases it.
 */
package taurus;

import com.dingtalk.sonic.EngineConfigure;
import com.dingtalk.sonic.tmsonic.NativeLib;

public class TmSonicEngine extends SonicEngine {

    private final EngineConfigure configure;
    private boolean detecting;

    public TmSonicEngine(EngineConfigure configure) {
        this.configure = configure;
    }

    @Override
    public EngineConfigure getConfigure() {
        return configure;
    }

    @Override
    protected void onStart() {
        if (detecting) {
            return;
        }
        detecting = true;
        NativeLib.getInstance().createDetector();
        NativeLib.getInstance().startDetect();
    }

    @Override
    protected void onStop() {
        if (!detecting) {
            return;
        }
        detecting = false;
        NativeLib.getInstance().stopDetect();
        NativeLib.getInstance().releaseDetector();
        NativeLib.setDetectorListener(null);
    }

    @Override
    protected void bindListener(EngineListener listener) {
        NativeLib.setDetectorListener(listener);
    }
}
