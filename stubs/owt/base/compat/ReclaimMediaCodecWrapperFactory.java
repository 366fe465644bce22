/*
 * Stand-in for the conference media engine's (OWT) MediaCodec wrapper factory that reclaims
 * hardware codecs, which no registry serves: codecs for frames up to the given size are reused.
 */
package owt.base.compat;

public class ReclaimMediaCodecWrapperFactory {
    public final int maxWidth;
    public final int maxHeight;

    public ReclaimMediaCodecWrapperFactory(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }
}
