/*
 * Picks the video encoder for a business type ("base" for the JS APIs' compressVideo). The tree
 * holds one encoder, so every business type gets a DefaultVideoEncoder that may still downgrade.
 */
package taurus;

public class VideoEncoderFactory {

    public static VideoEncoder create(String input, DataCallback<String> callback, String bizType) {
        return new DefaultVideoEncoder(input, callback);
    }
}
