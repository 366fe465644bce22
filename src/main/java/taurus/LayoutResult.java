/*
 * Immutable pair of a display layout and the stream types it shows; the list reference is stored
 * as given.
 */
package taurus;

import com.alibaba.android.moziapp.extra.DisplayLayoutManager;

import java.util.List;

public class LayoutResult {
    public final DisplayLayoutManager.Layout layout;
    public final List<StreamType> streams;
    public LayoutResult(DisplayLayoutManager.Layout layout, List<StreamType> streams) {
        this.layout = layout;
        this.streams = streams;
    }
}
