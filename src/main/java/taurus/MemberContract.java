/*
 * Pairs the member-action presenter, which handles taps on the header rows and members, adding
 * and removing members, with the member list view whose rows those actions change.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.adapters.viewholder.ModularMemberViewHolder;
import com.alibaba.android.dingtalkim.utils.IMDialogUtils;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public class MemberContract {

    public interface MemberView extends MemberListView, BasePresenter2<BasePresenter> {

        void onMembersRemoved(List<Long> uids);

        void onProfilesLoaded(List<UserProfileObject> profiles);

        /** The tapped member of a burn chat is no friend yet: offer to add them. */
        void showAddFriendPrompt(long uid);
    }

    public interface MemberPresenter extends BasePresenter {

        void onHeaderClick(Activity activity, MemberHeaderItem headerItem, ChooseArgs chooseArgs);

        void onMemberClick(Activity activity, MemberItem memberItem, ChooseArgs args, ModularMemberViewHolder holder);

        void onConversationPicked(Activity activity, Conversation conversation, boolean enableManageGroup);

        void addMembers(Activity activity, List<Long> uidList, ChooseArgs args, IMDialogUtils.ADD_MEMBER_DIALOG_TYPE type);

        /** Loads the profile of member id and removes the member from the conversation. */
        void openUserSettings(long id, ChooseArgs args);

        void openUserCard(Activity activity, long uid);
    }
}
