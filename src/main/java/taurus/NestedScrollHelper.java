/*
 * Static helpers that route scroll deltas between an outer ParentRecyclerView and its
 * NestedScrollChild. tryHandOverScroll forwards whatever a RecyclerView did not consume through
 * the NestedScrollRecycler hooks and returns it. dispatchNestedScrollDelta and
 * isChildPartiallyVisible find the parent's direct child that is, or directly holds, the nested
 * child, and judge from its bounds (and whether it was reached before the scroll) whether the
 * child should take over.
 */
package taurus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrovia.wealth.ls.core.view.nestedscroll.recyclerview.ParentRecyclerView;

public class NestedScrollHelper {
    public static int tryHandOverScroll(RecyclerView recyclerView, int totalDelta, int consumedDelta) {
        // Any consumption resets the recycler's stored offset before the leftover is measured.
        if (consumedDelta != 0 && (recyclerView instanceof NestedScrollRecycler)) {
            ((NestedScrollRecycler) recyclerView).setScrollOffset(0);
        }
        int unconsumedDelta = totalDelta - consumedDelta;
        if (unconsumedDelta == 0 || !(recyclerView instanceof NestedScrollRecycler)) {
            // With nothing left over, or when the view is not a NestedScrollRecycler, a
            // NestedScrollRecycler is told the consumed amount through onOverScroll and the
            // leftover is returned.
            if (recyclerView instanceof NestedScrollRecycler) {
                ((NestedScrollRecycler) recyclerView).onOverScroll(consumedDelta);
            }
            return unconsumedDelta;
        }
        NestedScrollRecycler nestedScrollRecycler = (NestedScrollRecycler) recyclerView;
        nestedScrollRecycler.setScrollOffset(totalDelta);
        nestedScrollRecycler.dispatchScroll(unconsumedDelta, 0);
        // A positive leftover while the list is settling (scroll state 2) stops the fling;
        // example: total 30 and consumed 10 leave 20, so offset 30 is stored, 20 is dispatched and
        // a settling fling is stopped.
        if (unconsumedDelta <= 0 || recyclerView.getScrollState() != 2) {
            return unconsumedDelta;
        }
        nestedScrollRecycler.stopFling();
        return unconsumedDelta;
    }

    public static boolean isChildPartiallyVisible(RecyclerView parentView) {
        if (!(parentView instanceof ParentRecyclerView)) {
            return false;
        }
        NestedScrollChild childView = ((ParentRecyclerView) parentView).getNestedScrollChild();
        if (childView == null) {
            return false;
        }
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView2 = parentView.getChildAt(i);
            if (isNestedChildView(childView2, childView)) {
                if (childView2.getTop() > 0 || childView2.getBottom() < parentView.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean dispatchNestedScrollDelta(RecyclerView parentView, int totalDelta, int consumedDelta, boolean reachLast) {
        if (!(parentView instanceof ParentRecyclerView)) {
            return false;
        }
        ParentRecyclerView parentRecyclerView = (ParentRecyclerView) parentView;
        NestedScrollChild childView = parentRecyclerView.getNestedScrollChild();
        if (childView == null) {
            return false;
        }
        int unconsumedDelta = totalDelta - consumedDelta;
        // Hand-over is only considered when the delta was fully consumed.
        if (unconsumedDelta != 0) {
            return false;
        }
        int childCount = parentView.getChildCount();
        int i = 0;
        while (i < childCount) {
            View childView2 = parentView.getChildAt(i);
            // Hand over unless the child fills the parent, was not reached before the scroll and the parent can still scroll
            boolean isNestedChildView = isNestedChildView(childView2, childView)
                    && !(childView2.getTop() <= 0 && childView2.getBottom() >= parentView.getHeight()
                    && (!reachLast || childView2.getTop() > 0 || childView2.getBottom() < parentView.getHeight())
                    && parentRecyclerView.canParentScroll(totalDelta));
            // Traced: a child not covering the parent's full height always takes over; a covering
            // child takes over when it was already reached before the scroll, and otherwise only
            // when canParentScroll(totalDelta) is false.
            if (!isNestedChildView) {
                i++;
            } else {
                childView.handleParentScroll(parentRecyclerView);
                return true;
            }
        }
        return false;
    }

    private static boolean isNestedChildView(View view, NestedScrollChild nestedScrollChild) {
        if (view == nestedScrollChild) {
            return true;
        }
        // A view matches if it is the nested child itself or the child's direct parent.
        return (nestedScrollChild instanceof View) && ((View) nestedScrollChild).getParent() == view;
    }
}
