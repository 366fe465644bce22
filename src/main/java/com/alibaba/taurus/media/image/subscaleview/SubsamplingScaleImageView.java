/*
 * The zoomable, tiled image view of the share previews (external_share_image_content_layout,
 * view_stub_share_image): the subsampling-scale-image-view library's view under the app's package,
 * so the layouts and share code can name it here.
 */
package com.alibaba.taurus.media.image.subscaleview;

import android.content.Context;
import android.util.AttributeSet;

public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
