/*
 * Hook a page gives the full-screen video viewer (VideoFragment): told after the video was saved
 * to the phone (e.g. to write an audit record).
 */
package com.alibaba.taurus.media.video.api;

import com.alibaba.taurus.media.video.preview.VideoPreviewSource;

public abstract class VideoHandler {

    public abstract void handlerAfterSaveToPhone(VideoPreviewSource source);
}
