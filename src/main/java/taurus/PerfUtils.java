/*
 * Counts the views in a RecyclerView item's view tree and turns the count into a tag for
 * performance records. countTreeNodes walks the tree recursively and logs each node at debug
 * level.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrovia.wealth.stockcommon.log.Logger;

public class PerfUtils {
    public static final String TAG_PREFIX = "PerfUtils ";

    public static String getTreeNodeCountTag(RecyclerView.ViewHolder holder){
        String ret;
        // A missing holder or item view gives the fixed tag EMPTY_VIEW instead of a count.
        if (holder == null || holder.itemView == null) {
            ret = "EMPTY_VIEW";
        }else{
            ret = "TreeNodeCount_" + countTreeNodes(holder.itemView);
        }
        return ret;
    }

    public static int countTreeNodes(View v) {
        if (v == null) {
            Logger.warn("EventsRecorder", TAG_PREFIX,"getTreeNodeCount: null view tree");
            // A null child adds nothing to its parent's total.
            return 0;
        }
        if (v instanceof ViewGroup) {
            int result = 0;

            Logger.debug("EventsRecorder", TAG_PREFIX,"getTreeNodeCount: ViewGroup " + v );
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                result += countTreeNodes(vg.getChildAt(i));
            }
            // Adds one for the group itself, so a LinearLayout holding two TextViews counts as 3.
            return result + 1;
        }else{
            Logger.debug("EventsRecorder", TAG_PREFIX,"getTreeNodeCount: none ViewGroup " + v );
            return 1;
        }
    }
}
