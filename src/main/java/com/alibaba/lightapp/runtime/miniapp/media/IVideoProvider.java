/*
 * Gives a mini-widget video view its player.
 */
package com.alibaba.lightapp.runtime.miniapp.media;

public interface IVideoProvider {

    IVideoPlayer getVideoPlayer();
}
