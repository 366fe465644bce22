/*
 * Wire record for one page of pull-down results: a more flag, the next cursor, and the recent and
 * mine app lists, each set in decode by its FieldId tag.
 */
package com.alibaba.lightapp.runtime.pull;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

// paged result holding the recent and mine mini app lists
public final class ScreenPullDownResultModel implements Decodable {
    @FieldId(4)
    public List<ScreenPullDownMiniAppInfo> mineAppInfoList;
    @FieldId(3)
    public List<ScreenPullDownMiniAppInfo> recentUseAppInfoList;
    @FieldId(2)
    public Long nextCursor;
    @FieldId(1)
    public Boolean hasMore;

    @Override
    public void decode(int tag, Object value) {
        // Cases follow tag numbers, not declaration order: tag 3 is the recent list and tag 4 the
        // mine list, and unknown tags are ignored.
        switch (tag) {
            case 1:
                this.hasMore = (Boolean) value;
                break;
            case 2:
                this.nextCursor = (Long) value;
                break;
            case 3:
                this.recentUseAppInfoList = (List<ScreenPullDownMiniAppInfo>) value;
                break;
            case 4:
                this.mineAppInfoList = (List<ScreenPullDownMiniAppInfo>) value;
                break;
        }
    }
}
