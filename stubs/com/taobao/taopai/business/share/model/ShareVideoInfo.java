/*
 * Stand-in for the maker's video SDK (served by no registry here): what the upload of a video gave
 * back (file id and url, video id) with the local file it was made from.
 */
package com.taobao.taopai.business.share.model;

public class ShareVideoInfo {

    public String mLocalVideoPath;
    public String fileId;
    public String fileUrl;
    public String videoId;
}
