/*
 * Describes a range of entries, from start to end, to refresh at a given mode, optionally with a
 * SpaceDo to notify as well. The three-argument constructor leaves spaceDo null. The no-argument
 * one leaves every field at zero or null for the setters to fill.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;

public class SpaceRangeInfo {
    private SpaceDo spaceDo;
    /**
     * The setter accepts any int, not only MODE_1 to MODE_4.
     */
    private int mode;
    /**
     * start and end are never checked against each other, so start may be larger than end.
     */
    private long start;
    private long end;

    /**
     * @param spaceDo 需要同时通知的SpaceDo
     * @param mode 目录的层级
     * @param start 第几条数据开始刷新
     * @param end   total Count
     */
    public SpaceRangeInfo(int mode, long start, long end, SpaceDo spaceDo) {
        this.mode = mode;
        this.start = start;
        this.end = end;
        this.spaceDo = spaceDo;
    }

    public SpaceRangeInfo(int mode, long start, long end) {
        this(mode, start, end, null);
    }

    public SpaceRangeInfo() {
    }

    public SpaceDo getSpaceDo() {
        return spaceDo;
    }

    public int getMode() {
        return mode;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public void setSpaceDo(SpaceDo spaceDo) {
        this.spaceDo = spaceDo;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }


    public static final int MODE_1 = 1;

    public static final int MODE_2 = 2;

    public static final int MODE_3 = 3;

    public static final int MODE_4 = 4;

}
