/*
 * Follows audio send and receive monitor events and keeps, for each direction, the lowest
 * max_volume value reported since creation. It then writes both values into the native stats map
 * for reporting.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;

class P2pStreamVolumeMonitor {
    public static final String TAG = "P2pStreamVolumeMonitor";
    /**
     * Starting value for both directions. Any reported value below it replaces it, so with no
     * events both stats read 127.
     */
    private static final int DEFAULT_VOLUME = 127;

    private int sendMaxVolume = DEFAULT_VOLUME;
    private int recvMaxVolume = DEFAULT_VOLUME;

    public void onVolumeEvent(McsEvent event) {
        if (event == null) {
            return;
        }

        if(event.getCode() == McsCode.kMcsAudioSendMonitor.getCode()) {
            try {
                JSONObject obj = new JSONObject(event.getAttr());
                // optInt yields 0 when the key is absent, which drops the stored value to 0. For
                // example, reports of 90 and then 110 leave 90.
                int cur = obj.optInt("max_volume");
                if(cur < sendMaxVolume) {
                    sendMaxVolume = cur;
                }
            } catch (JSONException e) {
                DDLog.a(TAG, e);
            }
        } else if(event.getCode() == McsCode.kMcsAudioRecvMonitor.getCode()) {
            try {
                JSONObject obj = new JSONObject(event.getAttr());
                int cur = obj.optInt("max_volume");
                if(cur < recvMaxVolume) {
                    recvMaxVolume = cur;
                }
            } catch (JSONException e) {
                DDLog.a(TAG, e);
            }
        }
    }

    public void appendVolumeStats(Map<String, String> reportMap, Map<String, Double> nativeMap) {
        if (nativeMap == null) {
            return;
        }

        nativeMap.put("audio_send_max_volume", (double)sendMaxVolume);
        nativeMap.put("audio_recv_max_volume", (double)recvMaxVolume);
    }
}
