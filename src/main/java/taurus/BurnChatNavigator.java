/*
 * Runs two asynchronous password fetches one after the other, then decides where the activity
 * goes. When the second fetch succeeds, it records a click event and checks each password with
 * PasswordChecker.matches against the current user's uid. If either check passes, it opens the
 * burn-chat session list. Otherwise it records a second event and opens an h5 page through the
 * NAVIGATOR artifact, passing the first password as an extra. Failures from either fetch are
 * ignored, so nothing opens and no event is recorded.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;

/**
 * 先后两次异步获取口令，再决定打开火烧聊天h5页面（带上口令）还是火烧会话列表
 */
public class BurnChatNavigator
{
    public static void navigateToBurnChat(final Activity activity)
    {
        // Returning here means no fetch starts, so no callback ever holds a null activity.
        if (activity == null)
        {
            return;
        }
        ChatService.getInstance().fetchPassword(new Callback<String>()
        {
            @Override
            public void onSuccess(String weChatPassword)
            {
                // A final copy lets the nested callback and the IntentRewriter capture the first
                // password.
                final String password = weChatPassword;
                ChatService.getInstance().fetchBathhousePassword(new Callback<String>()
                {
                    @Override
                    public void onSuccess(String bathHousePassword)
                    {
                        // Recorded on every successful second fetch, before either branch is
                        // chosen.
                        Tracker2.getInstance().ctrlClicked(null, "chat_sunglass_click", null);
                        try
                        {
                            // Either match is enough, and the first password is checked first, so
                            // a match there skips the second check.
                            if (PasswordChecker.matches(password, "", AppContextHolder.getInstance().getUser().getUid()) ||
                                    PasswordChecker.matches(bathHousePassword, "0", AppContextHolder.getInstance().getUser().getUid()))
                            {
                                ContactInterface.getInterfaceImpl().navToBurnChatSessionList(activity);
                            }
                            else
                            {
                                Tracker2.getInstance().ctrlClicked(null, "chat_bathhouse_shake", null);
                                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                                        .from(activity)
                                        .to("https://qr.messenger.example/pwd/burn_chat.html",
                                                new IntentRewriter()
                                                {
                                                    @Override
                                                    public Intent onIntentRewrite(Intent intent)
                                                    {
                                                        // The page receives the first password only, never
                                                        // the second.
                                                        intent.putExtra("validate_pwd", password);
                                                        return intent;
                                                    }
                                                });
                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception from the user lookup, the checks or the navigator
                            // lands here, so the user still reaches the session list.
                            ContactInterface.getInterfaceImpl().navToBurnChatSessionList(activity);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {}

                    @Override
                    public void onProgress(String data, int progress) {}
                });
            }

            // A failed first fetch means the second fetch is never started.
            @Override
            public void onException(String code, String reason) {}

            @Override
            public void onProgress(String data, int progress) {}
        });
    }
}
