/*
 * What the photo picker tells its host: onPick when a single picture is chosen (single mode),
 * onPickList when one item of the album is chosen in multi mode, with the album's items, the chosen
 * ones and the position of the tapped one.
 */
package com.alibaba.laiwang.photokit.picker;

import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import java.util.List;

public interface OnPickListener {

    enum PickMode {
        SINGLE,
        MULTIPLE
    }

    void onPick(ImageItem item);

    void onPickList(List<ImageItem> items, List<ImageItem> photos, int position, PickMode mode);
}
