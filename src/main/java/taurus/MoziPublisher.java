/*
 * Manages publish channels keyed by stream id. On first publish it builds a channel from the
 * session's capture source, and it routes mute, bitrate, enable and stop requests to that channel.
 * Each operation runs either on the thread ThreadChecker guards or under this object's monitor,
 * picked per call from the FIX_OWT_THREAD_MODEL property. Channel events fan out to registered
 * PublishListeners. The shared PublishConfig takes in updates and is pushed to every channel.
 * Caller callbacks are delivered through ThreadUtils2.callOnMain.
 */
package taurus;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.TrackType;
import com.alibaba.android.mozisdk.conf.config.PublishConfig;
import com.alibaba.android.mozisdk.mozi.client.capture.MoziCapturer;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import owt.base.MediaConstraints;
import owt.base.OwtSessionConfig;

public class MoziPublisher
    extends BaseStreamListener
    implements PublishListener, PublishApi {
  private static final String TAG = "MoziPublisher";

  /**
   * Returned by getMaxBitrate when no configured bitrate applies.
   */
  private static final int INVALID_VALUE = -1;

  private McsClient session;
  private ThreadChecker taskQueue;
  private PublishConfig publishConfig;

  /**
   * A concurrent map, because getTrackId, setConfig and onStop read it without the thread-model
   * lock.
   */
  private Map<String, PublishChannel> channels =
      new ConcurrentHashMap<String, PublishChannel>();
  /**
   * A plain list; every access synchronizes on the list itself.
   */
  private List<PublishListener> listeners = new ArrayList<PublishListener>();

  public MoziPublisher() {}

  @Deprecated
  public MoziPublisher(McsClient session) {
    // Binds immediately. With the no-argument constructor, session, taskQueue and publishConfig
    // stay null until setSession binds, and methods that use them need that to have happened.
    initSession(session);
  }

  private void initSession(McsClient session) {
    this.taskQueue = new ThreadChecker(TAG, true);

    this.session = session;
    // Rebinding starts again from the default config.
    publishConfig = PublishConfig.createDefault();
  }

  @Override
  public void setSession(McsClient session) {
    super.setSession(session);
    if (LazyLoadUtils.isLazyLoadEnabledForStream(session)) {
      initSession(session);
    }
  }

  @Override
  public void setConfig(PublishConfig config) {
    if (config == null) {
      return;
    }
    // Merges the incoming fields into the held config and then re-applies the result to every
    // existing channel. Channels created later receive it in createChannel.
    PublishConfig.merge(this.publishConfig, config);

    for (PublishChannel c : channels.values()) {
      if (c != null) {
        c.setConfig(publishConfig);
      }
    }
  }

  @Override
  public String getStreamAttribute(String streamId) {
    return getTrackId(streamId, null);
  }

  @Override
  public String getTrackId(String streamId, TrackType track) {
    PublishChannel channel = channels.get(streamId);
    if (channel == null) {
      return "";
    }
    if (track == TrackType.Video) {
      return channel.getPublicationTag();
    } else if (track == TrackType.Audio) {
      return channel.getPublicationLabel();
    } else {
      return channel.getPublicationId();
    }
  }

  @Override
  public PublishConfig getConfig() {
    return publishConfig;
  }

  @Override
  public void reportStats(JSONObject stat) {
    if (stat == null) {
      return;
    }
    // Reads the "publishConfig" sub-object. setConfig ignores a null result.
    PublishConfig config = PublishConfig.resolve(stat.getJSONObject("publishConfig"));
    setConfig(config);
  }

  @Override
  public boolean isPublishing(String streamId) {
    // The same two-way choice as runInThreadModel, written out here because a value has to be
    // returned.
    if (isFixedThreadModel()) {
      taskQueue.checkThread();
      return checkChannelReady(streamId);
    } else {
      synchronized (this) {
        return checkChannelReady(streamId);
      }
    }
  }

  private boolean checkChannelReady(String streamId) {
    PublishChannel channel = channels.get(streamId);
    return channel != null && channel.isPublished();
  }

  @Override
  public boolean isTrackMuted(String streamId, MediaConstraints.TrackKind track) {
    if (isFixedThreadModel()) {
      taskQueue.checkThread();
      return checkTrackReady(streamId, track);
    } else {
      synchronized (this) {
        return checkTrackReady(streamId, track);
      }
    }
  }

  private boolean checkTrackReady(String streamId, MediaConstraints.TrackKind track) {
    PublishChannel channel = channels.get(streamId);
    return channel != null && channel.isTrackPublished(track);
  }

  @Override
  public void muteTrack(
      final String streamId, final boolean mute, final MediaConstraints.TrackKind track,
      final Callback3 callback) {
    runInThreadModel(new Runnable() {
      public void run() {
        applyTrackMute(streamId, mute, track, callback);
      }
    });
  }

  private void applyTrackMute(
      final String streamId, boolean mute, MediaConstraints.TrackKind track,
      final Callback3 callback) {
    DDLog.d(TAG, StringUtils3.concat(
                     "mute : ", String.valueOf(streamId), ", value: ", String.valueOf(mute),
                     ", track:", String.valueOf(track)));
    PublishChannel channel = channels.get(streamId);
    if (channel == null) {
      String message = "no publish channel " + streamId;
      ThreadUtils2.callOnMain(callback, CallResult.ofMessages(message));
      return;
    }
    channel.muteTrack(mute, track, callback);
  }

  @Override
  public int getMaxBitrate(String streamId) {
    // Reads the session's RTC channel config, not the live channel, so the answer holds even
    // before anything is published.
    McsConfig2 config = session.getRtcChannel();
    if (config == null) {
      return INVALID_VALUE;
    }
    if (config.publishConfig == null) {
      return INVALID_VALUE;
    }
    // Only "camera" and "screen-cast" have a configured limit. For example, "screen-cast" with a
    // null screencast entry gives -1.
    if ("camera".equals(streamId)
        && config.publishConfig.camera != null) {
      return config.publishConfig.camera.maxBitrate;
    } else if ("screen-cast".equals(streamId)
        && config.publishConfig.screencast != null) {
      return config.publishConfig.screencast.maxBitrate;
    } else {
      return INVALID_VALUE;
    }
  }

  @Override
  public boolean setMaxBitrate(String streamId, Integer bitrate) {
    if (isFixedThreadModel()) {
      taskQueue.checkThread();
      return checkBitrateSet(streamId, bitrate);
    } else {
      synchronized (this) {
        return checkBitrateSet(streamId, bitrate);
      }
    }
  }

  /**
   * Returns false when no channel exists yet for the stream; otherwise returns whatever the
   * channel's setMaxBitrate returns.
   */
  private boolean checkBitrateSet(String streamId, Integer bitrate) {
    PublishChannel channel = channels.get(streamId);
    if (channel == null) {
      return false;
    } else {
      return channel.setMaxBitrate(bitrate);
    }
  }

  @Override
  public void publishStream(
      final String streamId, final String track, final Callback3 callback) {
    // Runs on the caller's thread without going through runInThreadModel, and asks the channel to
    // stop the named track.
    DDLog.d(TAG, StringUtils3.concat("setAudioStreamRole : ", track));
    PublishChannel channel = channels.get(streamId);
    if (channel == null) {
      String message = "no publish channel " + streamId;
      ThreadUtils2.callOnMain(callback, CallResult.ofMessages(message));
      return;
    }
    channel.stopTrack(track, callback);
  }

  @Override
  public void publishWithOptions(
      final String streamId,
      final boolean video,
      final boolean audio,
      final Callback3<PublishChannel> callback) {
    runInThreadModel(new Runnable() {
      public void run() {
        startChannel(streamId, video, audio, callback);
      }
    });
  }

  /**
   * Reuses an existing channel or creates one. A channel enters the map only after it is created,
   * so a failed creation leaves no entry, and the callback gets the "no publish channel" message
   * on the main thread.
   */
  private void startChannel(
      final String streamId,
      boolean video,
      boolean audio,
      final Callback3<PublishChannel> callback) {
    DDLog.d(TAG, "start publish: " + streamId);
    PublishChannel channel = null;
    channel = channels.get(streamId);
    if (channel == null) {
      channel = createChannel(streamId);
      if (channel == null) {
        String message = "no publish channel " + streamId;
        ThreadUtils2.callOnMain(callback, CallResult.ofMessages(message));
        return;
      }
      channels.put(streamId, channel);
    }

    // Measured on the elapsed-realtime clock and shared by the cost log and the failure window
    // check.
    final long startTime = SystemClock.elapsedRealtime();
    final ReportEntry report =
        StatsReporter.createEventWithCategory(
            session.getUserId(), "mcs_publish");

    // A final copy so the anonymous callback can hand the channel to the caller on success.
    final PublishChannel current = channel;
    channel.publish(video, audio, new Callback3() {
      public void onSuccess3(Object ignore) {
        DDLog.d(TAG, StringUtils3.concat(
                         "did publish success ", streamId, ", cost = ",
                         String.valueOf(SystemClock.elapsedRealtime() - startTime)));
        // A success is always reported, along with the cost in milliseconds since startTime.
        StatsReporter.reportEntry(report);
        ThreadUtils2.callOnMain(callback, current);
      }

      public void onFailure(CallResult result) {
        DDLog.d(TAG, StringUtils3.concat(
                         "did publish failed ", streamId, ", cost = ",
                         String.valueOf(SystemClock.elapsedRealtime() - startTime), ", ",
                         CallResult.toText(result)));
        // The failure event is reported only when SessionUtil.isWithinWindow is false for this
        // start time. The caller's callback always gets the result either way.
        if (!SessionUtil.isWithinWindow(session, startTime)) {
          StatsReporter.reportEntryWithList(report, result);
        }
        ThreadUtils2.callOnMain(callback, result);
      }
    });
  }

  @Override
  public void stopPublish(final String streamId) {
    runInThreadModel(new Runnable() {
      public void run() {
        stopChannel(streamId);
      }
    });
  }

  private void stopChannel(String streamId) {
    DDLog.d(TAG, "stop publish: " + streamId);
    PublishChannel channel = null;
    channel = channels.get(streamId);
    // The channel stays in the map after stopPublish, so a later publishWithOptions for the same
    // id reuses it.
    if (channel != null) {
      channel.stopPublish();
    }
  }

  private PublishChannel createChannel(String streamId) {
    // Returns null for an empty id or for a stream id the session's media settings have no
    // capturer for. Either case makes startChannel report failure.
    if (TextUtils.isEmpty(streamId)) {
      return null;
    }
    MoziCapturer capturer = session.getMediaSettings().getSource(streamId);
    if (capturer == null) {
      return null;
    }
    PublishChannel channel = new PublishChannel(
        session.getSdkClient(), session.getConnectionConfig(), new CapturerPublishSource(capturer));
    // The new channel reports its events to this object for fan-out, and it starts from the
    // current merged config.
    channel.setListener(this);
    channel.setConfig(publishConfig);

    return channel;
  }

  @Override
  public void setListener(PublishListener listener) {
    if (listener == null) {
      return;
    }
    synchronized (listeners) {
      // Duplicate registrations are ignored.
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }

  @Override
  public void removeListener(PublishListener listener) {
    if (listener == null) {
      return;
    }
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  @Override
  public void onBeforePublish(String streamId) {
    // Dispatch holds the list lock, so registration from other threads waits until every listener
    // has been called.
    synchronized (listeners) {
      for (PublishListener observer : new ArrayList<PublishListener>(listeners)) {
        observer.onBeforePublish(streamId);
      }
    }
  }

  @Override
  public void onPublished(String streamId) {
    synchronized (listeners) {
      for (PublishListener observer : new ArrayList<PublishListener>(listeners)) {
        observer.onPublished(streamId);
      }
    }
  }

  @Override
  public void onPublishFailed(String streamId) {
    synchronized (listeners) {
      for (PublishListener observer : new ArrayList<PublishListener>(listeners)) {
        observer.onPublishFailed(streamId);
      }
    }
  }

  @Override
  public void onPublishStopped(String streamId) {
    synchronized (listeners) {
      for (PublishListener terminationSubscriber : new ArrayList<PublishListener>(listeners)) {
        terminationSubscriber.onPublishStopped(streamId);
      }
    }
  }

  @Override
  public void onStop() {
    // Marks each channel disposed and empties the map, so later calls for the same ids create
    // fresh channels.
    for (PublishChannel channel : channels.values()) {
      if (channel != null) {
        channel.markDisposed();
      }
    }
    channels.clear();
  }


  @Override
  public void setTrackEnabled(final String streamType, final boolean enable) {
    runInThreadModel(new Runnable() {
      public void run() {
        applyVideoTrackEnabled(streamType, enable);
      }
    });
  }

  /**
   * The lookup uses streamType as the map key. A missing channel is only logged.
   */
  private void applyVideoTrackEnabled(String streamType, boolean enable) {
    DDLog.d(TAG, StringUtils3.concat(
                     "enableVideoTrack type:", streamType,
                     ", enable:", String.valueOf(enable)));
    PublishChannel pc = channels.get(streamType);

    if (pc == null) {
      DDLog.b(TAG, StringUtils3.concat(
                       "enableVideoTrack channel null! type:", streamType,
                       ", enable:", String.valueOf(enable)));
      return;
    }
    pc.enableVideo2(enable);
  }

  @Override
  public RawPublishChannel createRawPublisher(RawSourceInfo info) {
    // Raw channels are not put into the map, so id lookups never find them and onStop does not
    // dispose them.
    RawPublishChannel channel = new RawPublishChannel(session, info, null);
    channel.setListener(this);
    channel.setConfig(publishConfig);
    return channel;
  }

  private void runInThreadModel(Runnable run) {
    if (isFixedThreadModel()) {
      taskQueue.checkThread();
      run.run();
    } else {
      synchronized (this) {
        run.run();
      }
    }
  }

  /**
   * Read on every call, so the thread model can change between one call and the next.
   */
  private boolean isFixedThreadModel() {
    return getConfig2().getProperty(OwtSessionConfig.GrayKey.FIX_OWT_THREAD_MODEL);
  }

  @Override
  public boolean isRunning() {
    // Reflects only the "camera" stream.
    return isPublishing("camera");
  }
}
