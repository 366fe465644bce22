/*
 * Converts one page of friend search results from SearchFriendModelList, passing friends through
 * SearchFriend.fromIdlList and copying the paging fields.
 */
package taurus;

import com.alibaba.android.dingtalk.search.base.idl.model.SearchFriendModelList;

import java.util.ArrayList;
import java.util.List;

public final class SearchFriendList {
    public List<SearchFriend> friends;
    public long totalCount;
    public String nextCursor;
    public boolean hasMore;
    public String logMap;
    public List<String> realQuerys;

    public SearchFriendList(){

    }

    public static SearchFriendList fromIdl(SearchFriendModelList idl) {
        if (idl == null) {
            return null;
        }
        SearchFriendList ret = new SearchFriendList();

        // Null when the model's friendModels is null, and empty when it is empty.
        ret.friends = SearchFriend.fromIdlList(idl.friendModels);
        ret.totalCount = LongParser.unbox(idl.totalCount);
        ret.nextCursor = idl.nextCursor;
        ret.hasMore = LongParser.unboxOrDefault(idl.hasMore, false);
        ret.logMap = idl.logMap;
        // Copied into a new list so later changes to the model's list do not reach this object.
        ret.realQuerys = idl.realQuerys != null ? new ArrayList<>(idl.realQuerys) : null;
        return ret;
    }
}
