/*
 * Part of the stand-in for the IM engine (AIM): video content: the video (url, local and upload
 * paths, file name, type and size, duration, frame size) and its cover picture.
 */
package com.alibaba.android.ark;

public class AIMMsgVideoContent {
    public String url;
    public String localPath;
    public String uploadPath;
    public String fileName;
    public String fileType;
    public long fileSize;
    public long duration;
    public int width;
    public int height;
    public String coverMediaId;
    public String coverUrl;
    public String coverLocalPath;
    public String coverUploadPath;
    public String coverMimeType;
    public int coverWidth;
    public int coverHeight;
}
