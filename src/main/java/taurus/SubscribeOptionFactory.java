/*
 * Turns a ConfStream into a SubscribeOption. The stream's type picks the primary cursor key, and
 * the client id and tag fill the secondary and tertiary keys. The current resolution level and
 * mirrored flag are copied in at conversion time, so the setters affect only options built
 * afterwards.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.SubscribeOption;

public class SubscribeOptionFactory implements Converter<ConfStream, SubscribeOption> {
    private SubscribeOption.ResolutionLevel resolutionLevel;
    private String clientId;
    /**
     * Null when the single-argument constructor is used.
     */
    private String clientTag;
    private boolean mirrored;

    public SubscribeOptionFactory(String clientId) {
        this.clientId = clientId;
    }

    public SubscribeOptionFactory(String clientId, String clientTag) {
        this.clientId = clientId;
        this.clientTag = clientTag;
    }

    public void setResolutionLevel(SubscribeOption.ResolutionLevel level) {
        this.resolutionLevel = level;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public SubscribeOption convert(ConfStream stream) {
        if (stream == null) {
            return null;
        }

        SubscribeOption option = new SubscribeOption();
        option.config = new StreamCursor.Builder()
                .setPrimary(resolveSourceType(stream))
                .setSecondary(clientId)
                .setTertiary(clientTag)
                .build();
        option.resolution = resolutionLevel;
        // The mirrored flag is what feeds useSimulcast.
        option.useSimulcast = mirrored;
        return option;
    }



    /**
     * Only "screen-cast" maps to the screencast stream; null, blank, "camera" and any other type,
     * such as "video", fall back to the camera stream.
     */
    private String resolveSourceType(ConfStream stream) {
        if (stream == null || StringUtils3.isBlank(stream.getType())) {
            return StreamCursor.cameraStream;
        }

        String type = stream.getType();
        switch (type) {
            case "screen-cast":
                return StreamCursor.screencastStream;
            case "camera":
                return StreamCursor.cameraStream;
        }

        return StreamCursor.cameraStream;
    }
}
