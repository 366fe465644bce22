/*
 * Translates between subscribe options and SubscriptionParams in both directions.
 * buildSubscriptionParams uses the audio rules from applyAudioOption. For video it either uses the
 * configured caps matched against the stream's stats, or falls back to
 * buildBasicSubscriptionParams, which picks a resolution by level alone. selectResolution and
 * listResolutions turn the stream's stats into an ordered resolution list and choose one by level
 * and an optional threshold. toMoziConfig goes the other way, turning filled params into a
 * SubscribeOptions.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import owt.base.AudioCodecParameters;
import owt.base.MediaCodecs;
import owt.base.VideoCodecParameters;
import owt.conference.api.SubscriptionParams;

public class SubscribeParamsConverter {

    private static final String TAG = "MoziSubscribeHelper";

    /**
     * Video is built only when params.b is set, from c, d, f, e and g, offering H264 alone. Audio
     * is built only when params.a is set, offering OPUS and then PCMU.
     */
    public static SubscribeOptions toMoziConfig(SubscriptionParams params) {
        if (params == null) {
            return null;
        }
        SubscribeOptions.VideoConfig2 videoConfig = null;
        if (params.b) {
            videoConfig = SubscribeOptions.VideoConfig2.builder()
                .setResolution(params.c, params.d)
                .setKeyFrameInterval(params.f)
                .setFrameRate(params.e)
                .setBitrate(params.g)
                .addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.H264))
                .build();
        }
        SubscribeOptions.AudioConfig2 audioConfig = null;
        if (params.a) {
            audioConfig = SubscribeOptions.AudioConfig2.builder()
                .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.OPUS))
                .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.PCMU))
                .build();
        }
        // With neither flag set there is nothing to configure, so null is returned instead of an
        // empty config.
        if (videoConfig == null && audioConfig == null) {
            return null;
        }
        return SubscribeOptions.builder(params.a, params.b)
            .setAudioConfig(audioConfig)
            .setVideoConfig(videoConfig)
            .build();
    }

    public static SubscriptionParams buildSubscriptionParams(RemoteStreamApi stream,
        SubscribeOption option, SubscribeConfig selector) {
        if (stream == null || option == null) {
            return null;
        }
        // Without option.config there are no caps to apply, so the basic level-based path is used.
        if (option.config == null) {
            return buildBasicSubscriptionParams(stream, option);
        }

        SubscriptionParams params = new SubscriptionParams();

        params.h = option.useSimulcast;
        params.i = option.bitrate;

        applyAudioOption(stream, option, params);

        // The selector is consulted even when video is disabled; a null selector or a null
        // selection leaves config null.
        StreamSubscribeOption config = selector == null ? null : selector.select(option.config);

        if (option.videoEnabled) {
            // Without caps or stats the capped selection cannot run. The method returns fresh
            // basic params, discarding the ones built so far, though their audio settings come out
            // the same.
            if (config == null || stream.getStats() == null) {
                return buildBasicSubscriptionParams(stream, option);
            }

            params.b = true;
            // config.preferLevel picks the starting index and config.maxResolution acts as the
            // threshold. A null result leaves c and d at their defaults.
            Resolution resolution = selectResolution(stream, config.preferLevel,
                config.maxResolution);
            if (resolution != null) {
                params.c = resolution.width;
                params.d = resolution.height;
            }
            // Each of these three values is chosen from the matching stats list against its cap
            // through SortedListUtils.largestNotAbove, then converted with ConvertUtil2.
            params.e = ConvertUtil2.toInt(
                SortedListUtils.largestNotAbove(stream.getStats().frameRates,
                    config.maxFrameRate));
            params.f = ConvertUtil2.toInt(
                SortedListUtils.largestNotAbove(stream.getStats().keyFrameIntervals,
                    config.maxKeyFrameInterval));
            params.g = ConvertUtil2.toDouble(
                SortedListUtils.largestNotAbove(stream.getStats().bitRates,
                    config.maxBitRate));
        }

        return params;
    }

    public static SubscriptionParams buildBasicSubscriptionParams(RemoteStreamApi stream,
        SubscribeOption option) {
        if (stream == null || option == null) {
            return null;
        }
        SubscriptionParams params = new SubscriptionParams();

        params.h = option.useSimulcast;
        params.i = option.bitrate;

        applyAudioOption(stream, option, params);

        if (option.videoEnabled) {
            params.b = true;
            // With no threshold, the level alone decides, so the exact Low, Middle or top entry is
            // returned.
            Resolution resolution = selectResolution(stream, option.resolution, null);
            if (resolution != null) {
                params.c = resolution.width;
                params.d = resolution.height;
            }
        }

        return params;
    }

    private static void applyAudioOption(RemoteStreamApi stream, SubscribeOption option,
        SubscriptionParams params) {
        if (stream == null || option == null || params == null) {
            return;
        }
        // Audio is requested only when the option enables it and the stream reports an audio
        // source. Otherwise params.a is cleared either way.
        if (option.audioEnabled) {
            if (stream.getStreamSourceInfo() != null &&
                stream.getStreamSourceInfo().audioSourceInfo != null) {
                params.a = true;
            } else {
                // if no audio, do not subscribe audio
                params.a = false;
                DDLog.b(TAG,
                    "target stream has no audio, subscribe option audio will be set as false");
            }
        } else {
            params.a = false;
        }
    }

    public static Resolution selectResolution(RemoteStreamApi stream,
        SubscribeOption.ResolutionLevel level, Resolution threshold) {

        if (stream == null) {
            return null;
        }
        // An empty list, from missing stats or no resolutions, yields null.
        List<Resolution> resolutions = listResolutions(stream);
        if (resolutions.isEmpty()) {
            return null;
        }

        int index;
        // Any level other than Low or Middle, including null, takes the last entry. For example,
        // with five entries Middle picks index 5 / 2 = 2.
        if (level == SubscribeOption.ResolutionLevel.Low) {
            index = 0;
        } else if (level == SubscribeOption.ResolutionLevel.Middle) {
            index = resolutions.size() / 2;
        } else {
            index = resolutions.size() - 1;
        }

        if (threshold == null) {
            return resolutions.get(index);
        }

        Resolution result = resolutions.get(index);
        if (Resolution.compare(result, threshold) <= 0) {
            return result;
        }

        // Steps down from the chosen index to the first entry that compares at or below the
        // threshold. If none fits, result is left at index 0, so the lowest-ordered resolution
        // comes back even above the threshold.
        for (int i = index - 1; i >= 0; i--) {
            result = resolutions.get(i);
            if (Resolution.compare(result, threshold) <= 0) {
                break;
            }
        }
        return result;
    }

    public static List<Resolution> listResolutions(RemoteStreamApi stream) {
        List<Resolution> result = new LinkedList<>();
        if (stream == null || stream.getStats() == null || stream.getStats().resolutions == null) {
            return result;
        }
        // Each map is unboxed directly, so every entry must carry both width and height keys.
        for (HashMap<String, Integer> resMap : stream.getStats().resolutions) {
            Resolution res = new Resolution(resMap.get("width").intValue(),
                resMap.get("height").intValue());
            result.add(res);
        }
        // Sorted with Resolution.compare, so index 0 is the entry that compares lowest.
        // selectResolution relies on this order.
        Collections.sort(result, new Comparator<Resolution>() {
            @Override
            public int compare(Resolution left, Resolution right) {
                return Resolution.compare(left, right);
            }
        });
        return result;
    }
}
