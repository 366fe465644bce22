/*
 * Stand-in for the video SDK's video output of a compositor stage (its GL engine is not rebuilt
 * here): the source of the frames the recorder writes; the recorder model is given it after it is
 * made.
 */
package com.taobao.taopai.stage;

public interface VideoOutputExtension {
}
