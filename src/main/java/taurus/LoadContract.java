/*
 * Pairs the member-list load presenter, which lists a conversation's members and turns them into
 * MemberItem rows, with the view that shows the loaded rows or the load failure.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Member;

import java.util.List;

public class LoadContract {

    public interface LoadView extends BasePresenter2<BasePresenter> {

        void onDataLoaded(List<MemberItem> members);

        void onLoadFailed();

        /** The load of conversation cid that another page ran has failed. */
        void onLoadFailed(String cid);

        /** Rows of conversation cid that were loaded or changed elsewhere. */
        void onMembersUpdated(String cid, List<MemberItem> members);
    }

    public interface LoadPresenter extends BasePresenter {

        void loadData(ChooseArgs args);

        void getMembersFromLocal(String cid, List<Long> uids, Callback<List<MemberItem>> callback);

        void handleMembers(List<Member> members, ChooseArgs args);

        List<Long> currentUids();

        void onResume();
    }
}
