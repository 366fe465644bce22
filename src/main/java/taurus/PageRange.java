/*
 * Holds one pair of start and end offsets and copies lists of them into AuditPageInfo beans, which
 * MessageAuditManager places in the messages of an AuditRequest.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * page range
 */
public final class PageRange {
    public long startOffset = 0L;
    public long endOffset = 0L;

    /**
     * page ranges to bean list
     * 
     * @param rangeList
     *            page ranges
     * @return bean list
     */
    public static ArrayList<AuditPageInfo> toBeanList(List<PageRange> rangeList) {
        ArrayList<AuditPageInfo> mAuditMessageRanges = new ArrayList<>();
        // A null or empty input yields an empty list, never null. Null elements are skipped
        // because toBean returns null for them, so the output can be shorter than the input.
        if (rangeList != null && rangeList.size() > 0) {
            AuditPageInfo arRange;
            for (PageRange pageRange : rangeList) {
                arRange = toBean(pageRange);
                if (arRange != null) {
                    mAuditMessageRanges.add(arRange);
                }
            }
        }
        return mAuditMessageRanges;
    }

    /**
     * page range to bean
     * 
     * @param pageRange
     *            page range
     * @return bean
     */
    public static AuditPageInfo toBean(PageRange pageRange) {
        if (pageRange == null) {
            return null;
        }
        // Only the two long offsets are copied, so later changes to the PageRange do not reach the
        // bean.
        AuditPageInfo bean = new AuditPageInfo();
        bean.startOffset = pageRange.startOffset;
        bean.endOffset = pageRange.endOffset;
        return bean;
    }
}
