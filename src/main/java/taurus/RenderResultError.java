/*
 * What went wrong while a DinamicX template was rendered: an overall error code and one entry
 * (code, message) per failure the renderer met.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class RenderResultError {

    public int errorCode;
    public List<RenderErrorInfo> errorInfos = new ArrayList<>();

    public static class RenderErrorInfo {
        public int code;
        public String message;

        public RenderErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
