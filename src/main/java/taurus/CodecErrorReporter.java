/*
 * Listens to conference events and reports video encode and decode errors as a metric. Only
 * onEvent2 acts: for the two codec error codes it parses the event's JSON attribute and reads the
 * index and error_code2. A nonzero code is committed with the index and the client's user id as
 * dimensions. All other listener callbacks are empty.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.List;

import org.json.JSONObject;
import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;
import owt.base.utils.StatisticUtils;
import owt.conference.api.OwtClientInterface;

public class CodecErrorReporter implements OwtClientInterface.ConferenceListener {

    private static final String MODULE = "mcs_video_codec";
    private static final String METRIC = "mcs_video_codec_error_codes";

    private static final String KEY_INDEX = "index";
    private static final String KEY_ERROR_CODE = "error_code";
    /**
     * The code is read from the attribute under this key, but commitError stores it under
     * error_code.
     */
    private static final String KEY_ERROR_CODE2 = "error_code2";
    /**
     * Filled with the client's user id in commitError.
     */
    private static final String KEY_CONF_ID = "conf_id";

    private final ConferenceClient session;

    public CodecErrorReporter(ConferenceClient conferenceClient) {
        session = conferenceClient;
    }

    private void commitError(String index, int errorCode) {
        DimensionValueSet dimensions = DimensionValueSet.create();
        dimensions.setValue(KEY_CONF_ID, session.getUserId());
        dimensions.setValue(KEY_INDEX, index);

        MeasureValueSet measures = MeasureValueSet.create();
        measures.setValue(KEY_ERROR_CODE, errorCode);

        StatisticUtils.commit(MODULE, METRIC, dimensions, measures);
    }

    @Override
    public void onHeartbeatAlive() {

    }

    @Override
    public void onHeartbeatTimeout() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onStreamAdded(RemoteStreamApi stream) {

    }

    @Override
    public void onMessageReceived(String sender, String recipient, String message) {

    }

    @Override
    public void onServerDisconnected(McsCode errorCode) {

    }

    @Override
    public void onErrorWithDetails(McsCode errorCode, List<String> causes) {

    }

    @Override
    public void onStatsUpdate(StreamController singleUser) {

    }

    @Override
    public void onConferenceEvent(McsEvent event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == McsCode.kMcsVideoDecodeError2.getCode()
                || event.getCode() == McsCode.kMcsVideoEncodeError2.getCode()) {
            try {
                JSONObject requestObj = new JSONObject(event.getAttr());
                // Missing keys leave index empty and errCode 0; a zero code is not reported, so
                // {"index":"1"} alone commits nothing.
                String index = "";
                int errCode = 0;
                if (requestObj.has(KEY_INDEX)) {
                    index = requestObj.getString(KEY_INDEX);
                }
                if (requestObj.has(KEY_ERROR_CODE2)) {
                    errCode = requestObj.getInt(KEY_ERROR_CODE2);
                }

                if (errCode != 0) {
                    commitError(index, errCode);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
