/*
 * The result of a face verification by the ZIM face SDK: code (1000 = passed), the server's
 * return codes and message, the reason, business data and extra info.
 */
package taurus;

import java.util.Map;

public class ZIMResponse {

    public int code;
    public String retCode;
    public String reason;
    public String bizData;
    public String retCodeSub;
    public String retMessageSub;
    public Map<String, String> extInfo;
}
