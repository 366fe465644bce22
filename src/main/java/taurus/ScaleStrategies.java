/*
 * Supplies two ScaleProvider strategies that tell the renderer how to scale a stream for its fit
 * and fill queries. The camera strategy keeps screen casts and the local view whole and crops
 * remote video, while the fill strategy crops everything.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.IConfRender;

public class ScaleStrategies {

    public static IConfRender.ScaleProvider cameraScaleStrategy() {
        return new IConfRender.ScaleProvider() {
            @Override
            public IConfRender.ScaleType getFitScaleType(ConfStream stream, boolean isLocal) {
                if (stream == null) {
                    return IConfRender.ScaleType.SCALE_ASPECT_FILL;
                } else {
                    if (StringUtils3.equalsSafe(stream.getType(), "screen-cast")) {
                        return IConfRender.ScaleType.SCALE_ASPECT_FIT;
                    } else if (isLocal) {
                        return IConfRender.ScaleType.SCALE_ASPECT_FIT;
                    } else {
                        return IConfRender.ScaleType.SCALE_ASPECT_FILL;
                    }
                }
            }

            @Override
            public IConfRender.ScaleType getFillScaleType(ConfStream stream, boolean isLocal) {
                // The fill query always answers FIT under this strategy, whatever the stream.
                return IConfRender.ScaleType.SCALE_ASPECT_FIT;
            }
        };
    }

    /**
     * Every query answers ASPECT_FILL, so all video fills its view and may be cropped.
     */
    public static IConfRender.ScaleProvider fillScaleStrategy() {
        return new IConfRender.ScaleProvider() {
            @Override
            public IConfRender.ScaleType getFitScaleType(ConfStream stream, boolean isLocal) {
                return IConfRender.ScaleType.SCALE_ASPECT_FILL;
            }

            @Override
            public IConfRender.ScaleType getFillScaleType(ConfStream stream, boolean isLocal) {
                return IConfRender.ScaleType.SCALE_ASPECT_FILL;
            }
        };
    }
}
