/*
 * Reports through a BooleanResultListener whether an engine is supported. checkEngine always
 * answers true. checkAudioTalkEngine answers either from a feature flag or from engine info
 * fetched for the login uid. A null listener is logged and the call returns without producing any
 * result.
 */
package taurus;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EngineChecker {
    private static final String TAG = "TeleConfEngineChecker";

    private static final String VOIP_TYPE = "VoIP";


    public static void checkEngine(Context context, final BooleanResultListener callback) {
        if (callback == null) {
            Logger3.log("mozi_conf", TAG, "check failed: callback null");
            return;
        }

        callback.onResult(true);
    }

    /**
     * 是否支持引擎,
     *
     * @param loginUid
     * @param callback 判断结果 true->支持,false->不支持
     */
    public static void checkAudioTalkEngine(final long loginUid, final BooleanResultListener callback) {
        if (callback == null) {
            Logger3.log("mozi_conf", TAG, "checkAudioTalkEngine failed: callback null");
            return;
        }
        //返回默认值
        final boolean defaultValue = ConferenceFeatureFlags.isMoziAudioTalkEnableV2();
        //不需要请求引擎信息，提前返回默认值
        if (!ConferenceFeatureFlags.isShouldQueryVoipEngineIndexCommon()) {
            callback.onResult(defaultValue);
            return;
        }
        List<String> ids = new ArrayList<String>();
        ids.add(String.valueOf(loginUid));
        // Queries a single-element id list under the VoIP type and answers asynchronously from the
        // callback.
        ConfEngine.getInstance().fetchInfoByIds(VOIP_TYPE, ids, new Callback3<EngineIndexInfo>() {
            @Override
            public void onSuccess3(EngineIndexInfo result) {
                // Supported means a result is present and its engineIndex is not 1. A null result
                // counts as unsupported, whereas a failed call falls back to the flag default.
                if (result != null && result.engineIndex != 1) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void onFailure(CallResult callResult) {
                callback.onResult(defaultValue);
            }
        });
    }

}
