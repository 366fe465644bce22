/*
 * The app's default video compressor, handed to the album page for the videos a user picks.
 */
package com.alibaba.android.dingtalkbase.video;

import com.alibaba.laiwang.photokit.picker.VideoCompressWorker;

public class DefaultVideoCompressWorker implements VideoCompressWorker {
    private static final long serialVersionUID = 1L;
}
