/*
 * Keeps a sorted list of non-overlapping inclusive integer ranges, merging any range added next to
 * or over an existing one, so neighbours like (1,3) and (4,5) become (1,5). addRange is the single
 * entry point that keeps this order; addIndex and addAll go through it, while containsIndex and
 * intersects scan the list linearly.
 */
package taurus;

import java.util.LinkedList;
import java.util.List;

public class ChangeRange {
    private List<Range> ranges = new LinkedList<>();

    public boolean hasRanges() {
        return ranges.size() != 0;
    }

    public void clear() {
        ranges.clear();
    }

    public List<Range> getRanges() {
        // Returns the live backing list, so changes made through it bypass the merging in
        // addRange.
        return ranges;
    }

    public boolean containsIndex(int index) {
        for(Range range : getRanges()) {
            if (index >= range.start && index <= range.end) {
                return true;
            }
        }
        return false;
    }

    public boolean intersects(Range test) {
        for(Range range : getRanges()) {
            if (overlaps(range, test)) {
                return true;
            }
        }
        return false;
    }

    public void addAll(ChangeRange ranges) {
        if (ranges == null) {
            return;
        }
        for(Range range : ranges.getRanges()) {
            addRange(range.start, range.end);
        }
    }

    public void addIndex(int index) {
        addRange(index, index);
    }

    public void addRange(int startIndex, int endIndex) {
        RuntimeChecks.requireWithGrayPolicy(startIndex <= endIndex,
                "add range startIndex(" + startIndex + ") < endIndex(" + endIndex + ")");
        Range range = new Range(startIndex, endIndex);

        // Merge into the first touching range, then absorb following touching ranges;
        // if nothing touches, remember the sorted insert position.
        boolean notMerged = true;
        int i = 0;
        while (true) {
            if (i < ranges.size()) {
                Range test = ranges.get(i);
                if (touches(range, test)) {
                    if (notMerged) {
                        mergeInto(range, test);
                        notMerged = false;
                        // From here the merged range already stored in the list grows in place, so
                        // later touching ranges are folded into it and removed.
                        range = test;
                    }else {
                        mergeInto(test, range);
                        ranges.remove(i);
                        // Stepping back offsets the removal so the following i++ lands on the
                        // element that shifted into slot i; e.g. adding (4,5) to [(1,3),(6,8)]
                        // merges into (1,5), then absorbs (6,8), leaving [(1,8)].
                        i--;
                    }
                    i++;
                    continue;
                }
                if (notMerged) {
                    // The list is sorted, so the first range starting after the new end marks the
                    // insert position; e.g. adding (5,6) to [(1,2),(10,12)] stops at i=1 and
                    // yields [(1,2),(5,6),(10,12)].
                    if (range.end < test.start) {
                        break;
                    }
                    i++;
                    continue;
                }
            }
            // Reached at the end of the list or at the first range that no longer touches the
            // merged one; -1 means append when nothing was merged.
            i = -1;
            break;
        }
        if (!notMerged) {
            return;
        }
        if (i >= 0) {
            ranges.add(i, new Range(startIndex, endIndex));
        }else {
            ranges.add(new Range(startIndex, endIndex));
        }
    }

    /**
     * Ends are inclusive: (1,3) and (3,5) overlap, (1,3) and (4,5) do not.
     */
    private static boolean overlaps(Range test, Range with) {
        if (with.start >= test.start && with.start <= test.end) {
            return true;
        }

        if (with.end >= test.start && with.end <= test.end) {
            return true;
        }

        if (test.start >= with.start && test.start <= with.end) {
            return true;
        }

        if (test.end >= with.start && test.end <= with.end) {
            return true;
        }

        return false;
    }

    /**
     * Like overlaps but widened by one on each side, so merely adjacent ranges such as (1,3) and
     * (4,6) count as touching and get merged.
     */
    private static boolean touches(Range test, Range with) {
        if (with.start >= test.start - 1 && with.start <= test.end + 1) {
            return true;
        }

        if (with.end >= test.start - 1 && with.end <= test.end + 1) {
            return true;
        }

        if (test.start >= with.start - 1 && test.start <= with.end + 1) {
            return true;
        }

        if (test.end >= with.start - 1 && test.end <= with.end + 1) {
            return true;
        }

        return false;
    }

    private static void mergeInto(Range from, Range to) {
        to.start = Math.min(from.start, to.start);
        to.end = Math.max(from.end, to.end);
    }

    @Override
    public String toString() {
        return "ChangeRange{" +
                ranges +
                "}";
    }

    public static class Range {
        public int start;
        public int end;

        public Range(int start, int end) {
            RuntimeChecks.requireWithGrayPolicy(start <= end, "Range startIndex <= endIndex " + start + ":" + end);
            this.start = start;
            this.end = end;
        }

        public void setRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return "(" + start + "," + end + ")";
        }
    }
}
