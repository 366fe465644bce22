/*
 * Dials a video call after checking its inputs, the feature switch and whether a conference is
 * already running, then creates a VideoTalk conference through ConfEngine. Callee, title and biz
 * type are read from fields of ItemInfo. The Callback receives the local user id on success or a
 * numbered error code with a message on failure. Each failed check returns before any conference
 * work starts.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

/**
 * CreateVideoCallApi
 */
public class CreateVideoCallApi implements ApiMarker {
    private static final String TAG = "CreateVideoCallApi";

    /**
     * Send(dial) a video call.
     */
    public void createVideoCall(Context context, ItemInfo item, final Callback<String> callback) {
        // The checks run in a fixed order, and each one returns after reporting its own message
        // under the shared parameter code 65400.
        if (null == context) {
            CallbackUtils.onException(callback,
                    String.valueOf(65400), "no context");
            return;
        }

        if (null == item) {
            CallbackUtils.onException(callback,
                    String.valueOf(65400), "invalid params");
            return;
        }

        // The callee is read from item.timestamp, so zero means no callee was given.
        if (0 == item.timestamp) {
            CallbackUtils.onException(callback,
                    String.valueOf(65400), "no callee");
            return;
        }

        // item.id serves as the conference title and must not be empty.
        if (TextUtils.isEmpty(item.id)) {
            CallbackUtils.onException(callback,
                    String.valueOf(65400), "no title");
            return;
        }

        if (!ConferenceFeatureFlags.isVoipRegisterAllowed()) {
            CallbackUtils.onException(callback,
                    String.valueOf(65405), "mozi conf disabled");
            return;
        }

        // The helper is initialised with the application context before ConfEngine is asked about
        // the current session.
        TeleConfMoziHelper.init(AppContextHolder.getInstance().getApplication());

        if (ConfEngine.getInstance().getCurrentSession() != null) {
            CallbackUtils.onException(callback,
                             String.valueOf(65409), "already in conf");
            return;
        }

        CreateConfRequest request = new CreateConfRequest(ConfType.VideoTalk);
        // item.name becomes the biz type, item.id the title, and the numeric timestamp is turned
        // into the single callee id string.
        request.setBizType(item.name);
        request.setConfTitle(item.id);
        request.addCallee(String.valueOf(item.timestamp));

        ConfEngine.getInstance().createConf(request, new Callback3<IConfSession>() {

            @Override
            public void onSuccess3(IConfSession ts) {
                // A null session counts as a failure with 65500, so the caller never gets a
                // success without a user id.
                if (null == ts) {
                    CallbackUtils.onException(callback,
                                     String.valueOf(65500), "no conf created");
                } else {
                    CallbackUtils.onSuccess(callback, ts.getLocalUserId());
                }
            }

            @Override
            public void onFailure(final CallResult callResult) {
                CallbackUtils.onException(callback,
                        String.valueOf(65600), CallResult.toText(callResult));
            }
        });

        // This check runs right after createConf returns; if a session is current at that moment,
        // its conference screen is brought back.
        if (ConfEngine.getInstance().getCurrentSession() != null) {
            VideoConfNavigator.getInstance().resumeActiveConf(context);
        }
    }
}
