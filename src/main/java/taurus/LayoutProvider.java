/*
 * Supplies, on demand, the layout and stream list that DisplayLayoutManager applies.
 */
package taurus;

import com.alibaba.android.moziapp.extra.DisplayLayoutManager;

import java.util.List;

public interface LayoutProvider {
    List<StreamType> getStreams();
    DisplayLayoutManager.Layout getLayout();
}
