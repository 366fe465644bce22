/*
 * Stand-in for the video SDK's MLT template model: the kind of media a basic producer plays.
 */
package com.taobao.taopai.business.template.mlt;

public enum MLTMediaType {
    audio,
    video
}
