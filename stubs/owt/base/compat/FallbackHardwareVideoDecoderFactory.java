/*
 * Stand-in for the conference media engine's (OWT) hardware decoder factory that falls back to
 * software, which no registry serves: frames larger than the given size (0: none) are decoded in
 * software by the native engine.
 */
package owt.base.compat;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.HardwareVideoDecoderFactory;
import org.webrtc.mozi.McsConfigHelper;

public class FallbackHardwareVideoDecoderFactory extends HardwareVideoDecoderFactory {
    public FallbackHardwareVideoDecoderFactory(EglBase.Context sharedContext, McsConfigHelper configHelper) {
        this(sharedContext, 0, configHelper);
    }

    public FallbackHardwareVideoDecoderFactory(EglBase.Context sharedContext, int maxHardwareFrameSize,
            McsConfigHelper configHelper) {
        super(configHelper, sharedContext, null, maxHardwareFrameSize);
    }
}
