/*
 * Scale resolver that ignores both the stream and whether it is local. The first constructor
 * argument is always returned as the scale type and the second as the fallback scale type,
 * whatever their field names suggest.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

public class FixedScaleStrategy implements RtcRender.ScaleTypeResolver {
    private RtcRender.ScaleType localScale;
    private RtcRender.ScaleType remoteScale;

    public FixedScaleStrategy(RtcRender.ScaleType localScale, RtcRender.ScaleType remoteScale) {
        this.localScale = localScale;
        this.remoteScale = remoteScale;
    }

    @Override
    public RtcRender.ScaleType resolveScaleType(Stream2 stream, boolean isLocal) {
        return localScale;
    }

    @Override
    public RtcRender.ScaleType resolveFallbackScaleType(Stream2 stream, boolean isLocal) {
        return remoteScale;
    }
}
