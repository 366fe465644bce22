/*
 * Builds subscribe options from SubscriptionParams and decides which failures may be retried.
 * Options get an H264 video config when params.b is set and an OPUS-then-PCMU audio config when
 * params.a is set. Retry decisions rest on error code 1500, whose message is read as a number.
 */
package taurus;

import owt.base.AudioCodecParameters;
import owt.base.MediaCodecs;
import owt.base.OwtError;
import owt.base.VideoCodecParameters;
import owt.conference.api.SubscriptionParams;

public class SubscribeHelper {

  private final static String TAG = "MoziSubscribeHelper";

  public static SubscribeOptions buildOptions(SubscriptionParams params) {
    // Null comes back both for null params and when neither flag selects audio or video, so
    // callers must handle null options.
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
    if (videoConfig == null && audioConfig == null) {
      return null;
    }
    return SubscribeOptions.builder(params.a, params.b)
            .setAudioConfig(audioConfig)
            .setVideoConfig(videoConfig)
            .build();
  }

  public static boolean isRetryable(OwtError error) {
    if (error == null) {
      return false;
    }
    // errors with code 1500 carry a retry hint in the message
    if (error.errorCode == 1500) {
      return true;
    }
    return false;
  }

  public static int parseRetryAfter(OwtError error) {
    if (error == null) {
      return -1;
    }
    // Any code other than 1500 yields -1, as does a message that is not an integer: "5" yields 5
    // and "abc" yields -1. Callers treat only values of zero or more as leave to retry.
    if (error.errorCode != 1500) {
      return -1;
    }
    try {
      return Integer.parseInt(error.errorMessage);
    } catch (Exception e) {
      return -1;
    }
  }

}
