/*
 * A piece of a media sequence of the video SDK (outside code, written from its callers): the file it
 * comes from, where it starts in that file, and the span [inPoint, outPoint) it takes on the
 * sequence's timeline, all times in microseconds.
 */
package com.taobao.taopai.media;

public class MediaSegment {
    public String path;
    public long startTime;
    public long inPoint;
    public long outPoint;
}
