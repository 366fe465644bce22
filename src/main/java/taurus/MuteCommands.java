/*
 * Builds muteAll commands and reads their force flag. When external users are enabled in the
 * engine config, the ids from ExternalStreamUtil.getSipStreamIds are carried in the command
 * content.
 */
package taurus;

import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MuteCommands {
    private static final String FORCE_KEY = "force";
    private static final String STREAM_IDS_KEY = "streamIds";
    private static final String FORCE_VALUE = "1";

    /**
     * Content shapes: when forced, a map with "force" "1" plus "streamIds" when there are any;
     * when not forced, only a streamIds field when there are any, otherwise no content. Example:
     * forced with no ids gives just the force entry.
     */
    public static ConfCommand buildMuteCommand(IConfSession session,
                                               boolean isForce) {
        ConfCommand command = new ConfCommand(
                ConfCommand.CommandType.muteAll);
        String[] streamArray = null;
        List<String> streamIds = null;
        if(ConfEngine.getInstance().getEngineConfig().getProperty(
                EngineConfig.GrayKey.EXTERNAL_USER_ENABLED)) {
            streamIds = ExternalStreamUtil.getSipStreamIds(session);
        }
        // A null or empty list leaves streamArray null, so no streamIds key is written.
        if(!CollectionUtils4.isEmpty(streamIds)) {
            streamArray = streamIds.toArray(new String[streamIds.size()]);
        }
        if (isForce) {
            Map<String, String> json = new HashMap<>();
            json.put(FORCE_KEY, FORCE_VALUE);
            if(streamArray != null) {
              json.put(STREAM_IDS_KEY, JsonUtils6.toJsonArray(streamArray));
            }
            command.setContent(JsonUtils6.mapToJsonString(json));
        } else {
            if(streamArray != null) {
                command.setContent(JsonUtils6.toJsonArrayField(STREAM_IDS_KEY, streamArray));
            }
        }
        return command;
    }

    /**
     * True only when the content is non-blank and its "force" value converts to an int above 0;
     * the "1" written by buildMuteCommand passes.
     */
    public static boolean isForce(ConfCommand command) {
        return command != null && !StringUtils3.isBlank(command.getContent())
                && ConvertUtil2.toInt(JsonUtils6.optJsonString(command.getContent(), FORCE_KEY)) > 0;
    }
}
