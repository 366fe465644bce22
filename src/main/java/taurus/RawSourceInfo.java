/*
 * Describes a raw frame source: the name that serves as its source id, and its capture resolution.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.config.VideoResolution;

public class RawSourceInfo {
    public String sourceName;
    public VideoResolution resolution;
}
