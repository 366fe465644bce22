/*
 * The configuration an app gives the video player (VideoConfigAdapterHolder.adapter). The mini-app video
 * component installs DingDingVideoConfigAdapter; no file of the tree asks the adapter anything yet, so it
 * declares nothing.
 */
package taurus;

public interface VideoConfigAdapter {
}
