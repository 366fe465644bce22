/*
 * Routes externally supplied 10 ms audio frames into and out of the peer connection factory while
 * a record or playout session is active, and logs periodic throughput stats on a background
 * HandlerThread. Start and stop calls flip the capturing and playing flags under recLock and
 * playLock; the per-frame methods check the same flag under the same lock before forwarding to the
 * factory. Successful frames update the shared Stats under StatsLock, and the handler thread reads
 * and zeroes those counters. One logging loop serves both directions: LOG_START is sent only when
 * the other direction is idle, and LOG_STOP only when both are idle. Code taking both locks always
 * takes playLock before recLock.
 */
package owt.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.nio.ByteBuffer;

import owt.base.api.ICustomizedAudioDevice;
import owt.base.log.OwtLog;

public class CustomizedAudioDeviceImpl implements ICustomizedAudioDevice {
  private final String TAG = "CustiomizedAudioDevice";
  /**
   * Milliseconds between periodic stats reports; logStatsReport uses it to schedule the next
   * LOG_ACTIVE message.
   */
  private final int LOG_STATS_INTERVAL = 5000;
  private final PCFactoryProxy pcFactoryProxy;

  /**
   * Checked only when a session starts, so disabling it does not stop a session that is already
   * running.
   */
  private boolean useCustomizedAudioDevice = true;

  private boolean capturing = false;
  private boolean playing = false;
  /**
   * recLock guards capturing and the record-path factory calls; playLock does the same for playing
   * and playout.
   */
  private final Object recLock = new Object();
  private final Object playLock = new Object();

  /**
   * Guards stats and lastStats, because audio callback threads update them while the handler
   * thread reads and zeroes them.
   */
  private final Object StatsLock = new Object();
  private long lastStatsTime = 0;
  private boolean logStats = false;
  private long numStatsReport = 0;
  private final Stats stats = new Stats();
  /**
   * Holds only the callback counts from the previous report, so each report prints per-interval
   * callback deltas.
   */
  private final Stats lastStats = new Stats();
  private final HandlerThread mhandlerThread = new HandlerThread(TAG);
  private Handler mHandler;

  /**
   * Ordinals are sent as Message.what, and handleMessage maps them back through values(), so both
   * sides must use the same enum.
   */
  public enum logState {
    LOG_START,
    LOG_ACTIVE,
    LOG_STOP,
    LOG_PLAYOUT_RESET,
    LOG_RECORD_RESET
  }

  public CustomizedAudioDeviceImpl(PCFactoryProxy pcFactoryProxy) {
    this.pcFactoryProxy = pcFactoryProxy;
  }

  @Override
  public void startRecord() {
    synchronized (recLock) {
      // A second start while already running, or any start while disabled, changes nothing.
      if (capturing || !useCustomizedAudioDevice) {
        OwtLog.w(TAG, "Cannot start record when capturing: " + capturing
              + " useCustomizedAudioDevice: " + useCustomizedAudioDevice);
        return;
      }
      // The factory's own recording and external-source capture are stopped before capturing is
      // set, so audio then reaches the factory only through deliverRecordedData10Ms.
      this.pcFactoryProxy.getPeerConnectionFactory().stopRecording();
      this.pcFactoryProxy.getPeerConnectionFactory().stopExternalSourceAudioCapture();
      capturing = true;
      OwtLog.i(TAG, "Start record");
    }
    // Runs after recLock is released, because setCustomizedAudioCallback takes playLock before
    // recLock.
    setCustomizedAudioCallback(true);
    startRecordStats();
  }

  @Override
  public void stopRecord() {
    synchronized(recLock) {
      if (!capturing) {
        return;
      }
      capturing = false;
      OwtLog.i(TAG, "Stop record");
    }
    stopRecordStats();
  }

  @Override
  public void startPlayout() {
    synchronized (playLock) {
      if (playing || !useCustomizedAudioDevice) {
        OwtLog.w(TAG, "Cannot start record when playing: " + playing
              + " useCustomizedAudioDevice: " + useCustomizedAudioDevice);
        return;
      }
      // The factory's own playout is stopped before playing is set, so output is then pulled
      // through requestPlayoutData10Ms.
      this.pcFactoryProxy.getPeerConnectionFactory().stopPlayingWithoutNullAudioPoller();
      playing = true;
      OwtLog.i(TAG, "Start playout");
    }
    startPlayoutStats();
  }

  @Override
  public void stopPlayout() {
    synchronized(playLock) {
      if (!playing) {
        return;
      }
      playing = false;
      OwtLog.i(TAG, "Stop playout");
    }
    setCustomizedAudioCallback(true);
    stopPlayoutStats();
  }

  @Override
  public int deliverRecordedData10Ms(ByteBuffer buffer, int lengthInBytes, int audioFormat, int nChannels, int samplesPerSec, short totalDelayMS) {
    int ret = -1;
    synchronized(recLock) {
      if (!capturing) {
        OwtLog.w(TAG, "Cannot deliverRecordedData10Ms when capturing is " + capturing);
        return ret;
      }
      ret = this.pcFactoryProxy.getPeerConnectionFactory().deliverRecordedData10Ms(buffer, lengthInBytes, audioFormat, nChannels, samplesPerSec, totalDelayMS);
    }
    if (ret != -1) {
      updateRecordStats(lengthInBytes);
    }
    return ret;
  }

  @Override
  public int requestPlayoutData10Ms(ByteBuffer buffer, int lengthInBytes, int audioFormat, int nChannels, int samplesPerSec) {
      int ret = -1;
      synchronized(playLock) {
        if (!playing) {
          OwtLog.w(TAG, "Cannot requestPlayoutData10Ms when playing is " + playing);
          return ret;
        }
        ret = this.pcFactoryProxy.getPeerConnectionFactory().requestPlayoutData10Ms(buffer, lengthInBytes, audioFormat, nChannels, samplesPerSec);
      }

      if (ret != -1) {
        updatePlayoutStats(lengthInBytes);
      }
      return ret;
  }

  @Override
  public void enableCustomizedAudioDevice(boolean enable) {
    synchronized(playLock) {
      synchronized(recLock) {
        useCustomizedAudioDevice = enable;
        OwtLog.i(TAG, "Enable: " + enable);
      }
    }
  }

  @Override
  public void release() {
    OwtLog.i(TAG, "Release");
    // Both sessions are stopped first so their stats stop messages are queued, and then the stats
    // thread's looper is quit, which drops any messages still pending.
    stopPlayout();
    stopRecord();
    if (mhandlerThread.isAlive()) {
      mhandlerThread.quit();
    }
    setCustomizedAudioCallback(false);
  }

  public void setCustomizedAudioCallback(boolean enable) {
    synchronized(playLock) {
      synchronized(recLock) {
        this.pcFactoryProxy.getPeerConnectionFactory().setCustomizedAudioCallback(enable);
        OwtLog.i(TAG, " Set customized audio callback: " + enable);
      }
    }
  }

  // Playout and record stats

  public class Stats {
    public long  playoutCallbacks;
    public long  playoutSamples;
    public long  playoutDuration;
    public long lastPlayoutTime;
    public long  recordCallbacks;
    public long  recordSamples;
    public long  recordDuration;
    public long lastRecordTime;

    public Stats() {
      playoutCallbacks = 0;
      playoutSamples = 0;
      playoutDuration = 0;
      lastPlayoutTime = 0;
      recordCallbacks = 0;
      recordSamples = 0;
      recordDuration = 0;
      lastRecordTime = 0;
    }

    public void resetPlayStats() {
      playoutCallbacks = 0;
      playoutSamples = 0;
      playoutDuration = 0;
      lastPlayoutTime = System.currentTimeMillis();
    }

    public void resetRecordStats() {
      recordCallbacks = 0;
      recordSamples = 0;
      recordDuration = 0;
      lastRecordTime = System.currentTimeMillis();
    }
  }

  public void initStatsHandler() {
    OwtLog.i(TAG, "Init stats handler and start log");
    if (!mhandlerThread.isAlive()) {
      mhandlerThread.start();
    }
    // Every stats message runs serially on this looper thread, so resets and reports never overlap
    // one another.
    mHandler = new Handler(mhandlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        logState state = logState.values()[msg.what];
        switch (state) {
          case LOG_PLAYOUT_RESET:
            resetPlayoutStats();
            break;
          case LOG_START:
          case LOG_ACTIVE:
          case LOG_STOP:
            logStatsReport(state);
            break;
          case LOG_RECORD_RESET:
            resetRecordStats();
            break;
        }
      }
    };
  }
  /**
   * LOG_START turns logging on, drops any queued LOG_ACTIVE and resets the report count, LOG_STOP
   * turns it off and returns, and LOG_ACTIVE reports only while logging is on. Each pass that gets
   * past the logStats check schedules the next LOG_ACTIVE.
   */
  public void logStatsReport(logState state) {
    if (mHandler == null || mHandler.getLooper() == null) {
      return;
    }
    if (state == logState.LOG_START) {
      logStats = true;
    } else if (state == logState.LOG_STOP) {
      logStats = false;
    }
    long currentTime = System.currentTimeMillis();

    if (state == logState.LOG_ACTIVE) {
    }

    if (state == logState.LOG_START) {
      mHandler.removeMessages(logState.LOG_ACTIVE.ordinal());
      lastStatsTime = currentTime;
      numStatsReport = 0;
    }
    if (!logStats) {
      return;
    }
    //Log stats periodically
    long nextInterval = currentTime + LOG_STATS_INTERVAL;
    // Elapsed time since the previous pass of this method on the handler thread, not since the
    // last printed report.
    long timeSinceLastLog = currentTime - lastStatsTime;
    lastStatsTime = currentTime;
    synchronized(StatsLock) {
      numStatsReport += 1;
      // The pass made by LOG_START itself has numStatsReport 1, so it only zeroes the
      // accumulators; the first line is printed one interval later.
      if (numStatsReport > 1 && timeSinceLastLog > 0) {
        OwtLog.i(TAG, "[ExternalREC : " + timeSinceLastLog + "msec]" + " callbacks: " + (stats.recordCallbacks - lastStats.recordCallbacks) +
             " samples: " + stats.recordSamples + " time: " + stats.recordDuration);

        OwtLog.i(TAG, "[ExternalPLAY : " + timeSinceLastLog + "mesc]" + " callbacks: " + (stats.playoutCallbacks - lastStats.playoutCallbacks) +
            " samples: " + stats.playoutSamples + " time: " + stats.playoutDuration);
        lastStats.recordCallbacks = stats.recordCallbacks;
        lastStats.playoutCallbacks = stats.playoutCallbacks;
      }
      // Samples and durations are zeroed after each pass instead of being diffed like the callback
      // counts.
      stats.playoutDuration = 0;
      stats.recordDuration = 0;
      stats.playoutSamples = 0;
      stats.recordSamples = 0;
    }
    long nowTime = System.currentTimeMillis();
    // Subtracts the time spent in this pass from the interval. For example, with currentTime 1000
    // and nowTime 1003, the next pass is delayed by 4997 ms.
    long nextTime = nextInterval - nowTime;
    mHandler.sendEmptyMessageDelayed(logState.LOG_ACTIVE.ordinal(), nextTime);
  }

  public void startPlayoutStats() {
    if (mHandler == null || mHandler.getLooper() == null) {
      initStatsHandler();
    }
    // The reset message is queued ahead of LOG_START, so lastPlayoutTime is set to the current
    // time before any interval is measured.
    mHandler.sendEmptyMessage(logState.LOG_PLAYOUT_RESET.ordinal());
    synchronized(recLock) {
      // Starts the logging loop only if recording has not already started it.
      if (!capturing) {
        mHandler.sendEmptyMessage(logState.LOG_START.ordinal());
      }
    }
  }

  public void stopPlayoutStats() {
    if (mHandler == null || mHandler.getLooper() == null) {
      return;
    }
    synchronized(recLock) {
      // Stops the logging loop only if recording is also idle.
      if (!capturing) {
        mHandler.sendEmptyMessage(logState.LOG_STOP.ordinal());
      }
    }
  }

  /**
   * Duration adds the gap between consecutive callbacks. For example, a previous callback at 1000
   * ms and this one at 1010 ms adds 10 and moves lastPlayoutTime to 1010.
   */
  public void updatePlayoutStats(int lengthInbytes) {
    synchronized (StatsLock) {
      stats.playoutCallbacks += 1;
      stats.playoutDuration += System.currentTimeMillis() - stats.lastPlayoutTime;
      stats.lastPlayoutTime = System.currentTimeMillis();
      stats.playoutSamples += lengthInbytes;
    }
  }

  /**
   * Runs on the handler thread via LOG_PLAYOUT_RESET; it sets lastPlayoutTime to now, so the first
   * gap is not measured from the constructor's 0.
   */
  public void resetPlayoutStats() {
    synchronized (StatsLock) {
      stats.resetPlayStats();
    }
  }

  /**
   * Mirror of startPlayoutStats for the record direction, checking playing instead of capturing.
   */
  public void startRecordStats() {
    if (mHandler == null || mHandler.getLooper() == null) {
      initStatsHandler();
    }
    mHandler.sendEmptyMessage(logState.LOG_RECORD_RESET.ordinal());
    synchronized(playLock) {
      if (!playing) {
        mHandler.sendEmptyMessage(logState.LOG_START.ordinal());
      }
    }
  }

  public void stopRecordStats() {
    if (mHandler == null || mHandler.getLooper() == null) {
      return;
    }
    synchronized(playLock) {
      if (!playing) {
        mHandler.sendEmptyMessage(logState.LOG_STOP.ordinal());
      }
    }
  }

  /**
   * Called from deliverRecordedData10Ms on the caller's thread. It works like updatePlayoutStats
   * but on the record counters.
   */
  public void updateRecordStats(int lengthInbytes) {
    synchronized (StatsLock) {
      stats.recordCallbacks += 1;
      stats.recordDuration += System.currentTimeMillis() - stats.lastRecordTime;
      stats.lastRecordTime = System.currentTimeMillis();
      stats.recordSamples += lengthInbytes;
    }
  }

  public void resetRecordStats() {
    synchronized (StatsLock) {
      stats.resetRecordStats();
    }
  }
}
