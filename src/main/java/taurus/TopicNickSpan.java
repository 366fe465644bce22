/*
 * Makes a nickname clickable so that a click fetches the user's profile asynchronously and opens
 * it in the hosting activity. The activity is held only weakly, so a slow callback does not keep
 * it alive. showUserProfile then checks that a profile arrived and the activity is still valid
 * before navigating and recording the click. Failures are only logged.
 */
package taurus;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.wukong.im.Conversation;

import java.lang.ref.WeakReference;

public class TopicNickSpan extends ClickableSpan {
    private final Conversation conversation;
    private final long userId;
    private WeakReference<Activity> activityRef;

    public TopicNickSpan(Activity activity, Conversation conversation, long userId) {
        this.conversation = conversation;
        this.userId = userId;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(final View widget) {
        // Clicks are ignored without a conversation or with a non-positive user id, so no profile
        // request is sent.
        if(this.conversation == null || this.userId <= 0) {
            return;
        }

        ContactInterface.getInterfaceImpl().getUserProfile(userId, new DataCallback<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject userProfileObject) {
                // This may be null if the activity has been collected; the validity check in
                // showUserProfile covers that case.
                Activity activity = activityRef.get();
                showUserProfile(activity, userProfileObject);
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String code, String msg) {
                Logger4.log("TopicNickSpanV2", StringUtils.getAppendString("[TopicNickSpanV2]get getUserProfile exception. code=", code, " msg=", msg));
            }
        });
    }

    private void showUserProfile(Activity activity, UserProfileObject userProfileObject) {
        if(userProfileObject == null || !ActivityUtils.isActivityValid(activity)) {
            return;
        }

        openUserProfile(activity, userProfileObject);
        // The click is tracked only after navigation, so a missing profile or a closed activity is
        // not counted.
        ClickPropsBuilder.trackClick(conversation, "extend_nickname_click");
    }

    private void openUserProfile(Activity activity, UserProfileObject userProfileObject) {
        ContactInterface.getInterfaceImpl().navToUserProfileFromConversation(activity, userProfileObject, conversation.conversationId());
    }

    @Override
    public void updateDrawState(TextPaint ds) {

    }
}
