/*
 * Stand-in for the conference media engine's (OWT) single report record, which no registry serves:
 * a JSON log with the room and participant it belongs to; toString is the JSON text.
 */
package owt.base.utils;

import org.json.JSONObject;

public class LogData {
    public String roomId;
    public String pid;
    private final JSONObject log;

    public LogData(String roomId, String pid, JSONObject log) {
        this.roomId = roomId;
        this.pid = pid;
        this.log = log;
    }

    public JSONObject getLog() {
        return log;
    }

    @Override
    public String toString() {
        return log == null ? "null" : log.toString();
    }
}
