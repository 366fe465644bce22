/*
 * A conference system message pushed to the session (push event type 5): its type code, the text
 * to show and extra key/value data (for example "target_id" of a control request).
 */
package taurus;

import java.util.Map;

public class SystemMessage {
    public int type;
    public String message;
    public Map<String, String> extras;
}
