/*
 * Converts friend search hits from SearchFriendModel into SearchFriend, one at a time or as a
 * list. Fields are copied directly, the numeric ones are unboxed through LongParser, and the
 * model's type is stored as userType.
 */
package taurus;

import com.alibaba.android.dingtalk.search.base.idl.model.SearchFriendModel;

import java.util.ArrayList;
import java.util.List;

public final class SearchFriend {
    public long uid;
    public String nick;
    public String avatarMediaId;
    public String callBackMode;
    public int userType;

    public static SearchFriend fromIdl(SearchFriendModel idl) {
        if (idl == null) {
            return null;
        }
        SearchFriend ret = new SearchFriend();

        ret.uid = LongParser.unbox(idl.uid);
        ret.nick = idl.nick;
        ret.avatarMediaId = idl.avatarMediaId;
        ret.callBackMode = idl.callBackMode;
        ret.userType = LongParser.unbox(idl.type);
        return ret;
    }

    /**
     * Null input gives null, but an empty list gives an empty list, unlike SearchDept. Null models
     * are skipped.
     */
    public static List<SearchFriend> fromIdlList(List<SearchFriendModel> idlList){
        if (idlList == null){
            return null;
        }
        List<SearchFriend> ret = new ArrayList<>();
        for (SearchFriendModel idl : idlList){
            if (idl == null){
                continue;
            }
            SearchFriend friend = SearchFriend.fromIdl(idl);
            ret.add(friend);
        }
        return ret;
    }
}
