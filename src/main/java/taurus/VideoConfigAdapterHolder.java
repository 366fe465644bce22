/*
 * Holds the process-wide video player configuration adapter; MiniEmbedVideoViewV2 installs the app's one
 * each time a video view initialises.
 */
package taurus;

public class VideoConfigAdapterHolder {

    public static VideoConfigAdapter adapter;
}
