/*
 * The recorder's audio capture in the video SDK (kept under its short name, which the SDK's files
 * import): the microphone side of a recording, handed to the recorder model; capturing is the
 * SDK's engine and is not rebuilt here.
 */
package taurus;

public interface AudioCapture {
}
