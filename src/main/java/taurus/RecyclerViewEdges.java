/*
 * Detects whether a RecyclerView sits at its first or last edge along its layout orientation. Each
 * edge check first looks up the first or last visible adapter position through the layout manager,
 * taking the minimum or maximum across spans for staggered grids. It then confirms that the
 * matching on-screen child's leading or trailing side, padding included, lies inside the
 * RecyclerView. A null view never counts as being at an edge, while a missing or empty adapter
 * always does.
 */
package taurus;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewEdges {
    public static boolean canScrollInDirection(RecyclerView recyclerView, int direction) {
        // Returns true when the list is already at the edge lying in the given direction: a
        // positive direction checks the end, a negative one the start, and 0 gives false.
        if (direction > 0 && isAtEnd(recyclerView)) {
            return true;
        }
        if (direction >= 0 || !isAtStart(recyclerView)) {
            return false;
        }
        return true;
    }

    public static boolean isAtStart(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        int firstPosition = findFirstVisiblePosition(recyclerView);
        // Only position 0 can be at the start; -1 means no visible item was found.
        if (firstPosition == -1 || firstPosition > 0) {
            return false;
        }
        int orientation = getLayoutOrientation(recyclerView);
        if (orientation == 0) {
            // Orientation 0 is horizontal and 1 vertical; by now firstPosition is 0, so the first
            // child is the one checked.
            return isChildLeftVisible(recyclerView, firstPosition);
        }
        if (1 == orientation) {
            return isChildTopVisible(recyclerView, firstPosition);
        }
        return false;
    }

    public static int findFirstVisiblePosition(RecyclerView recyclerView) {
        int firstPosition = -1;
        if (recyclerView == null) {
            return -1;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid managers extend LinearLayoutManager and use the same lookup.
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            if (spanCount <= 0) {
                return -1;
            }
            int[] firstVisibleItemPositions = new int[spanCount];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
            int minPosition = Integer.MAX_VALUE;
            for (int i = 0; i < spanCount; i++) {
                if (firstVisibleItemPositions[i] < minPosition) {
                    // Example: spans reporting {4, 2, 6} give 2, the earliest item shown in any
                    // span.
                    minPosition = firstVisibleItemPositions[i];
                }
            }
            if (minPosition != Integer.MAX_VALUE) {
                firstPosition = minPosition;
            }
        }
        return firstPosition;
    }

    public static int getLayoutOrientation(RecyclerView recyclerView) {
        // Vertical (1) is the default for a null view or an unrecognised layout manager.
        int orientation = 1;
        if (recyclerView == null) {
            return 1;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager) || (layoutManager instanceof LinearLayoutManager)) {
            return ((LinearLayoutManager) layoutManager).getOrientation();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        }
        return orientation;
    }

    private static boolean isChildTopVisible(RecyclerView recyclerView, int index) {
        if (recyclerView == null) {
            return false;
        }
        View childView = recyclerView.getChildAt(index);
        if (childView == null) {
            return false;
        }
        // The child's top padding is added before comparing, so a child whose top is at -5 px with
        // 8 px of padding still counts as visible (3 >= 0).
        if (childView.getTop() + childView.getPaddingTop() < 0) {
            return false;
        }
        return true;
    }

    private static boolean isChildLeftVisible(RecyclerView recyclerView, int index) {
        if (recyclerView == null) {
            return false;
        }
        View childView = recyclerView.getChildAt(index);
        if (childView == null) {
            return false;
        }
        if (childView.getLeft() + childView.getPaddingLeft() < 0) {
            return false;
        }
        return true;
    }

    public static boolean isAtEnd(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        // Holds the last adapter index, not the count; example: 10 items give 9.
        int itemCount = adapter.getItemCount() - 1;
        int lastPosition = findLastVisiblePosition(recyclerView);
        if (lastPosition == -1 || lastPosition < itemCount) {
            return false;
        }
        int orientation = getLayoutOrientation(recyclerView);
        // Converts an adapter position to a child index, taking the children to run in order from
        // the first visible item; example: first 7 and last 12 check getChildAt(5).
        int lastVisibleIndex = lastPosition - findFirstVisiblePosition(recyclerView);
        if (orientation == 0) {
            return isChildRightVisible(recyclerView, lastVisibleIndex);
        }
        if (1 == orientation) {
            return isChildBottomVisible(recyclerView, lastVisibleIndex);
        }
        return false;
    }

    public static int findLastVisiblePosition(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if ((layoutManager instanceof GridLayoutManager) || (layoutManager instanceof LinearLayoutManager)) {
                return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int spanCount = staggeredGridLayoutManager.getSpanCount();
                if (spanCount <= 0) {
                    // A non-positive span count yields -1 before any array is allocated.
                    return -1;
                }
                int[] lastVisibleItemPositions = new int[spanCount];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
                int i = -1;
                for (int i2 = 0; i2 < spanCount; i2++) {
                    if (lastVisibleItemPositions[i2] > i) {
                        i = lastVisibleItemPositions[i2];
                    }
                }
                // Because the maximum starts at -1, it stays -1 when every span reports -1, which
                // the callers treat as no visible item.
                return i == -1 ? -1 : i;
            }
        }
        return -1;
    }

    private static boolean isChildBottomVisible(RecyclerView recyclerView, int index) {
        if (recyclerView == null) {
            return false;
        }
        View childView = recyclerView.getChildAt(index);
        if (childView == null) {
            return false;
        }
        // A bottom that goes past the RecyclerView's height once bottom padding is added means the
        // last item is cut off.
        if (childView.getBottom() + childView.getPaddingBottom() > recyclerView.getHeight()) {
            return false;
        }
        return true;
    }

    private static boolean isChildRightVisible(RecyclerView recyclerView, int index) {
        if (recyclerView == null) {
            return false;
        }
        View childView = recyclerView.getChildAt(index);
        if (childView == null) {
            return false;
        }
        // Same rule as the bottom check, using right plus right padding against the view's width.
        if (childView.getRight() + childView.getPaddingRight() > recyclerView.getWidth()) {
            return false;
        }
        return true;
    }
}
