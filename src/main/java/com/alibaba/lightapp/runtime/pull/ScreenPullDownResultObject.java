/*
 * One page of the pull-down mini-program lists as the app uses it: the mine and recent entries,
 * the cursor of the next page, and whether more entries follow (overall, and in each home list).
 * fromIDL converts the server model.
 */
package com.alibaba.lightapp.runtime.pull;

import java.util.ArrayList;
import java.util.List;

public class ScreenPullDownResultObject {

    private List<MiniPullBean> mineList;
    private List<MiniPullBean> recentList;
    private long cursor;
    private boolean hasMore;
    private boolean hasMoreInMine;
    private boolean hasMoreInRecent;

    public static ScreenPullDownResultObject fromIDL(ScreenPullDownResultModel model) {
        ScreenPullDownResultObject result = new ScreenPullDownResultObject();
        if (model == null) {
            return result;
        }
        result.mineList = toBeans(model.mineAppInfoList);
        result.recentList = toBeans(model.recentUseAppInfoList);
        result.cursor = model.nextCursor != null ? model.nextCursor : 0L;
        result.hasMore = model.hasMore != null && model.hasMore;
        return result;
    }

    private static List<MiniPullBean> toBeans(List<ScreenPullDownMiniAppInfo> infos) {
        if (infos == null) {
            return null;
        }
        List<MiniPullBean> beans = new ArrayList<>(infos.size());
        for (ScreenPullDownMiniAppInfo info : infos) {
            MiniPullBean bean = MiniPullBean.fromIDL(info);
            if (bean != null) {
                beans.add(bean);
            }
        }
        return beans;
    }

    public List<MiniPullBean> getMineList() {
        return mineList;
    }

    public void setMineList(List<MiniPullBean> mineList) {
        this.mineList = mineList;
    }

    public List<MiniPullBean> getRecentList() {
        return recentList;
    }

    public void setRecentList(List<MiniPullBean> recentList) {
        this.recentList = recentList;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMoreInMine() {
        return hasMoreInMine;
    }

    public void setHasMoreInMine(boolean hasMoreInMine) {
        this.hasMoreInMine = hasMoreInMine;
    }

    public boolean hasMoreInRecent() {
        return hasMoreInRecent;
    }

    public void setHasMoreInRecent(boolean hasMoreInRecent) {
        this.hasMoreInRecent = hasMoreInRecent;
    }
}
