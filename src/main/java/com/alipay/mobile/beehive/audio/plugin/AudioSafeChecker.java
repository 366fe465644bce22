/*
 * Asks a content-security check about an audio URL over the event bus, and stops global playback
 * if the check fails. The constructor records once per process whether the guard class can be
 * loaded. If it was, run registers for the ack event on the UI thread, then posts the url, appId
 * and userId two seconds later. onEvent handles the first reply only and may report an error to
 * the web page through the bridge context, which updateBridgeContext can replace. destroy
 * unregisters when no reply has come.
 */
package com.alipay.mobile.beehive.audio.plugin;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.audio.model.AudioDetail;
import com.alipay.mobile.beehive.audio.utils.BundleLogger;
import com.alipay.mobile.beehive.audio.v2.GlobalAudioPlayer;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import java.util.HashMap;
import java.util.Map;

public class AudioSafeChecker implements IEventSubscriber, Runnable{

    /**
     * The checked flag is static, so the class lookup happens at most once per process, and a
     * failed lookup leaves the exist flag false.
     */
    private static boolean isSafeGuardExistChecked = false;
    private static boolean isSafeGuardExist = false;

    private BundleLogger mLogger = BundleLogger.getLogger("AudioSafeGuard");

    private H5BridgeContext mContext;
    private String mUrl;
    private String mAppId;
    private String mUserId;
    public AudioSafeChecker(String url, String appId, String userId, H5BridgeContext bridgeContext){
        checkSafeGuardExist();
        mUrl = url;
        mAppId = appId;
        mUserId = userId;
        mContext = bridgeContext;
    }

    public void updateBridgeContext(H5BridgeContext context){
        mContext = context;
    }

    private void checkSafeGuardExist(){
        if(!isSafeGuardExistChecked){
            isSafeGuardExistChecked = true;
            try {
                isSafeGuardExist = Class.forName("com.alipay.mobile.beehive.contentsec.audio.AudioSafeGuard") != null;
            }catch (Throwable t){
                mLogger.e(new Exception("No safeGuard exist exception,not crash", t));
            }
        }
    }

    @Override
    public void run() {
        mLogger.d("run###");
        if(!isSafeGuardExist) {
            mLogger.d("SafeGuard not found, ignore...");
            return;
        }
        // Registering before the delayed post means the subscriber is already listening when the
        // ack arrives.
        EventBusManager.getInstance().register(this,ThreadMode.UI, "bee_check_audio_ack");
        final Map<String, String> params = new HashMap<>();
        params.put("url", mUrl);
        params.put("appId", mAppId);
        params.put("userId", mUserId);
        // A Handler made with no arguments uses the calling thread's looper, so run must be called
        // on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusManager.getInstance().post(params, "bee_check_audio");
            }
        }, 2000);
    }

    @Override
    public void onEvent(String eventName, Object data) {
        mLogger.d("onEvent### " + eventName + ", data = " + data);
        // Unregistering first means each run handles only one reply, whatever that reply contains.
        EventBusManager.getInstance().unregister(this);
        if (data instanceof  Map){
            Map<String, Object> checkedMap = (Map<String, Object>)data;
            String url = (String)checkedMap.get("url");
            boolean passed = (boolean)checkedMap.get("passed");
            AudioDetail lastSong = GlobalAudioPlayer.getInstance().getLatestSongDetail();
            // Both URL checks keep a late reply for an earlier track from stopping a different
            // song that is playing now.
            if (!passed && lastSong != null && TextUtils.equals(url, mUrl) && TextUtils.equals(lastSong.rawSrc, url)){
                mLogger.d("Force stop by infoSec!");
                GlobalAudioPlayer.getInstance().stopAudio();
                if(mContext != null) {
                    JSONObject param = new JSONObject();
                    JSONObject detail = new JSONObject();
                    detail.put("errCode", 10006);
                    detail.put("errMessage", "Audio content illegal.");
                    param.put("data", detail);
                    mContext.sendToWeb("onBackgroundAudioError", param, null);
                }else{
                    mLogger.d("BridgeContext is Null!");
                }
            }
        }
    }


    public void destroy() {
        mLogger.d("destroy### ");
        EventBusManager.getInstance().unregister(this);
    }

}
