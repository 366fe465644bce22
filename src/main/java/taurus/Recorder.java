/*
 * The video SDK's media recorder (kept under its short name, which the SDK's files import): writes
 * what the camera and microphone capture into clips; handed to the recorder model, its engine is
 * not rebuilt here.
 */
package taurus;

public interface Recorder {
}
