/*
 * The kind of buffer a video frame is held in: a GL texture, I420 planes, or something else.
 */
package owt.conference.api;

public enum VideoFrameType {
    TEXTURE,
    I420,
    OTHER
}
