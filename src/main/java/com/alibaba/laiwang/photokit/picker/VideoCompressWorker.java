/*
 * The video compressor that a caller hands to the album page (extra "video_compress_worker") for
 * the videos the user picks; it travels in the page's Bundle, so it is Serializable.
 */
package com.alibaba.laiwang.photokit.picker;

import java.io.Serializable;

public interface VideoCompressWorker extends Serializable {
}
