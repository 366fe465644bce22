/*
 * The alarm an uploader sends when an upload fails (QuicImageUploader on a failed QUIC upload): the
 * channel it went over, the error code and message, and any extra values. It goes out through
 * ImLightAppBridge.report like every other AlarmInfo, under the "upload" module, with the error
 * code as subtype, the message as description, and the extras plus the channel as reason.
 */
package taurus;

import com.alibaba.wukong.idl.log.models.AlarmModel;

import java.util.HashMap;
import java.util.Map;

public class UploadStatistics extends AlarmInfo {

    private static final String MODULE_NAME = "upload";

    public Map<String, String> extras;

    public String channel;

    public int errorCode;

    public String errorMessage;

    @Override
    public AlarmModel toAlarmModel() {
        if (moduleName == null) {
            moduleName = MODULE_NAME;
        }
        subtype = errorCode;
        subtypeDesc = errorMessage;
        Map<String, String> values = reason == null ? new HashMap<String, String>() : reason;
        if (extras != null) {
            values.putAll(extras);
        }
        if (channel != null) {
            values.put("channel", channel);
        }
        reason = values;
        return super.toAlarmModel();
    }
}
