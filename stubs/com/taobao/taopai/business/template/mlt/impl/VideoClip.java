/*
 * Stand-in for the video SDK's MLT template model: a video clip found in a template, with where it
 * starts on the timeline and how long it lasts (seconds), the producer and playlist it comes from,
 * its resolved file, and the animation templates that cover it with their parameter tracks.
 */
package com.taobao.taopai.business.template.mlt.impl;

import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.tixel.dom.v1.TrackGroup;

public class VideoClip {
    public float defaultInPoint;
    public float defaultDuration;
    public MLTBasicProducerElement targetProducer;
    public MLTPlaylistElement targetPlaylist;
    public String resourceVideo;
    public String tag;
    public AnimationTemplateModel[] animationList;
    public TrackGroup animationParameterSetList;
}
