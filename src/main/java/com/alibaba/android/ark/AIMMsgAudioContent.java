/*
 * Part of the stand-in for the IM engine (AIM): audio content: the voice file (url, local path,
 * media id, file name, type and size) and its length in milliseconds.
 */
package com.alibaba.android.ark;

public class AIMMsgAudioContent {
    public String url;
    public String localPath;
    public String mediaId;
    public String fileName;
    public String fileType;
    public long fileSize;
    public long duration;
}
