/*
 * Copies the simulcast encoding state carried by the video-simulcast-encode event into the
 * session's statistics map.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.statistic.Event;

import java.util.Map;

import owt.base.McsCode;

/**
 * 记录simulcast编码状态
 */
public class SimulcastStateHandler implements ConfEventHandler{

    private static final String KEY_SIMULCAST = "simulcast";

    @Override
    public boolean handleEvent(final IConfSession session, final Event event) {
        if(session != null && event != null){
            if(event.code == McsCode.kMcsVideoSimulcastEncode.getCode()){
                // event.data is parsed as JSON into a string map. The statistic is written only
                // when the simulcast key is present, but the event counts as handled either way.
                Map<String,String> params = JsonUtils6.jsonStringToMap(event.attr);
                if(params.containsKey(KEY_SIMULCAST)) {
                    session.getStatistics().put("k_simulcast_state",params.get(KEY_SIMULCAST));
                }
                return true;
            }
        }
        return false;
    }
}
