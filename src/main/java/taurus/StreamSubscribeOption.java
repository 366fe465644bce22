/*
 * The server's subscribe limits for one kind of remote stream (an entry of SubscribeConfig):
 * the preferred resolution level and the caps on resolution, frame rate, key-frame interval and
 * bitrate that SubscribeParamsConverter matches against the stream's offered values. A null cap
 * leaves that value open.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.SubscribeOption;

import com.alibaba.fastjson.JSONObject;

public class StreamSubscribeOption {
    public SubscribeOption.ResolutionLevel preferLevel;
    public Resolution maxResolution;
    public Integer maxFrameRate;
    public Integer maxKeyFrameInterval;
    public Double maxBitRate;

    /** Reads {"preferLevel": "max"|"median"|"min", "maxResolution": "1280x720", ...}. */
    public static StreamSubscribeOption fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        StreamSubscribeOption option = new StreamSubscribeOption();
        option.preferLevel = SubscribeOption.ResolutionLevel.parse(json.getString("preferLevel"));
        option.maxResolution = Resolution.parse(json.getString("maxResolution"));
        option.maxFrameRate = json.getInteger("maxFrameRate");
        option.maxKeyFrameInterval = json.getInteger("maxKeyFrameInterval");
        option.maxBitRate = json.getDouble("maxBitRate");
        return option;
    }
}
