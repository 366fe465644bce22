/*
 * Stand-in for a phone maker's clipboard manager (a framework class of those devices, absent from
 * this host): the primary clip and the user's path info, which this host does not have.
 */
package android.content;

import java.util.Collections;
import java.util.Map;

public class OplusClipboardManager {

    public Map<String, String> getUserPathInfo() {
        return Collections.emptyMap();
    }

    public ClipData getUserPrimaryClip(String pkg, int userId) {
        return null;
    }
}
