/*
 * Starts a one-to-one audio call to a single user and reports the outcome through a Callback. It
 * refuses to start while ConfEngine already holds a session, then builds a CreateConfIntent and
 * hands it to VideoConfNavigator. On a created session it waits for state changes: reaching
 * Calling counts as success, and ending straight from Creating counts as failure. Failure codes
 * pass through mapErrorCode before being reported as strings.
 */
package taurus;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.activity.CreateConfIntent;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

import java.util.LinkedList;

/**
 *  创建语音通话。
 */
public class AudioCallApi implements ApiMarker {

    /**
     * 创建语音通话。
     * @param activity 可传null.
     * @param parms key = user_id,  value = userid string.
     */
    public void createAudioCall(Activity activity, Bundle parms, final Callback callback) {
        // Only one conference may be active, so an existing session rejects the request at once
        // with code 65409 and nothing is created.
        if (ConfEngine.getInstance().getCurrentSession() != null) {
            CallbackUtils.onException(callback, String.valueOf(65409), "local client is busy");
            return;
        }

        // A null activity falls back to the application context, so navigation still has a Context
        // to start from.
        ContextWrapper targetContext = activity;
        if (targetContext == null) {
            targetContext = AppContextHolder.getInstance().getApplication();
        }

        CreateConfIntent intent = new CreateConfIntent();
        // The conference type is VideoConf even though the biz type marks it as an audio talk;
        // both values travel together in the intent.
        intent.confType = ConfType.VideoConf.name();
        intent.bizType = "audio_talk";
        intent.calleeList = new LinkedList<Long>();
        // The callee list always holds exactly one id, parsed from the "user_id" string in the
        // bundle.
        intent.calleeList.add(LongParser.parseLong(parms.getString("user_id")));
        intent.startSource = "openapi";
        VideoConfNavigator.getInstance().createConfWithCallback(targetContext, intent, new Callback3<IConfSession>() {
            @Override
            public void onSuccess3(final IConfSession session) {
                // Success is not reported when the session is created but later, from this
                // listener, once the session state moves on.
                session.addStateListener(new IConfSession.StateListener() {
                    @Override
                    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
                        if (newState == IConfSession.ConfState.Calling) {
                            CallbackUtils.onSuccess(callback, null);
                        }
                        else if (newState == IConfSession.ConfState.Ended && oldState == IConfSession.ConfState.Creating) {
                            CallbackUtils.onException(callback, String.valueOf(mapErrorCode(session.getOnlineMemberCount())), "");
                        }
                    }
                });
            }

            @Override
            public void onFailure(CallResult callResult) {
                CallbackUtils.onException(callback, String.valueOf(mapErrorCode(callResult.getCode())), "");
            }
        });
    }

    /**
     * Keeps raw codes above 60000 and the two values 15487 and 10004, and folds everything else
     * into 65500. For example 65409 stays 65409, 10004 stays 10004, and 500 becomes 65500.
     */
    int mapErrorCode(int raw) {
        if (raw > 60000) {
            return raw;
        } else if (raw == 15487) {
            return raw;
        } else if (raw == 10004) {
            return raw;
        } else {
            return 65500;
        }
    }
}
