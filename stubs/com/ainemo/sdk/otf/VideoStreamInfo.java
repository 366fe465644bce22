/*
 * Stand-in for the partner video SDK (com.ainemo): the size of a received video stream.
 */
package com.ainemo.sdk.otf;

public class VideoStreamInfo {
    private int participantId;
    private int width;
    private int height;
    private int originalWidth;
    private int originalHeight;

    public int getParticipantId() { return participantId; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getOriginalWidth() { return originalWidth; }
    public int getOriginalHeight() { return originalHeight; }
}
