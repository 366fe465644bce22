/*
 * Reports the outcome of a video check (file, the caller's action, its format and whether it
 * passed) to the statistics artifact, under the tag of the module that checked it.
 */
package taurus;

import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

public class VideoReporter {

    public static void report(String fileName, String action, VideoInfo info, String tag, boolean passed) {
        Statistics stats = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (stats == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("fileName", String.valueOf(fileName));
        args.put("action", String.valueOf(action));
        args.put("passed", String.valueOf(passed));
        if (info != null) {
            args.put("mime", String.valueOf(info.mime));
            args.put("size", String.valueOf(info.size));
            args.put("duration", String.valueOf(info.duration));
            args.put("resolution", info.width + "x" + info.height);
        }
        stats.customEvent(tag, "VideoCheck", args);
    }
}
