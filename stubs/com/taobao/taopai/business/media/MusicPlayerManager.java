/*
 * Stand-in for the video SDK's background music player of a recording (its audio engine is not
 * rebuilt here), handed to the recorder model.
 */
package com.taobao.taopai.business.media;

public class MusicPlayerManager {
}
