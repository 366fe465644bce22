/*
 * Holds one subscription's resolution level, its stream constraints and an enabled flag.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.SubscribeOption;

public class SubscribeSettings {
    public boolean enabled;
    public SubscribeOption.ResolutionLevel resolution;
    public StreamCursor constraints;

    /**
     * Two settings match when both refer to the same object, or when both are non-null and have
     * the same resolution and equal constraints; the enabled flag is not compared.
     */
    public static boolean isSameSettings(SubscribeSettings first, SubscribeSettings second) {
        if (first == second) {
            return true;
        }

        if (first == null || second == null) {
            return false;
        }

        if (first.resolution != second.resolution) {
            return false;
        }

        if (!StreamCursor.equalStreams(first.constraints, second.constraints)) {
            return false;
        }

        return true;
    }
}
