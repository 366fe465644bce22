/*
 * Handle of a node in a media graph or pipeline of the video-editing SDK (kept under its short
 * name, which the SDK's files import): get() gives the node it stands for.
 */
package taurus;

public interface MediaNodeHandle<N> {

    N get();
}
