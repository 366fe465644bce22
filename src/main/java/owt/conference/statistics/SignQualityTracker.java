/*
 * Tracks signaling connection quality and reports it through McsStatistic. markStart, start and
 * finish drive a small state machine that emits connect, disconnect and reconnect events with
 * durations. getLoginCost and getSocketCost open timed records that setTimeout or stop later
 * close. Every public call does nothing unless the session config enables
 * ENABLE_SIGN_QUALITY_TRACKER, and stop turns the tracker off for good. Reporting runs on the
 * client's thread pool, so pendingRecords is a ConcurrentHashMap.
 */
package owt.conference.statistics;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import owt.base.OwtSessionConfig;
import owt.base.statistics.McsStatistic;
import owt.base.statistics.StatisticEvent;

import taurus.ConferenceClient;
import taurus.SignQualityCallback;
import taurus.SignalMsgEvent;

public class SignQualityTracker implements SignQualityCallback {

  private static final String TAG = "SignQualityTracker";
  /**
   * Login ids count up from 1 and socket ids count up from MAX_ID + 1, so the two kinds of record
   * start in separate ranges of the same map.
   */
  private static final long MAX_ID = 0x3FFFFFFFFFFFFFFFL;
  private static final long MIN_DURATION_MS = 2000;

  enum State {
    IDLE,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    RECONNECTED,
  }

  static class PendingRecord {
    String label;
    long startTimeMs;
    boolean ended;

    PendingRecord(String label, long startTimeMs, boolean ended) {
      this.label = label;
      this.startTimeMs = startTimeMs;
      this.ended = ended;
    }
  }

  private State state = State.IDLE;
  private String host = "";
  private long connectStartTime;
  private long reconnectStartTime;
  private Map<Long, PendingRecord> pendingRecords = new ConcurrentHashMap<Long, PendingRecord>();
  private AtomicLong connectIdCounter = new AtomicLong(0);
  private AtomicLong reconnectIdCounter = new AtomicLong(MAX_ID);
  private int reconnectCount = 0;
  private ConferenceClient clientContext;
  private boolean enabled;

  public SignQualityTracker(ConferenceClient context) {
    clientContext = context;
    enabled = clientContext.getSessionConfig()
        .getProperty(OwtSessionConfig.GrayKey.ENABLE_SIGN_QUALITY_TRACKER);
  }

  @Override
  public void markStart(String host) {
    if (!enabled) {
      return;
    }
    // A repeated markStart while already connecting keeps the first host and start time.
    if (state == State.CONNECTING)
      return;
    this.host = host;
    reportEvent(new SignQualityStatisticEvent(
        SignQualityStatisticEvent.Event.CONNECT_START, host));
    state = State.CONNECTING;
    connectStartTime = System.currentTimeMillis();
  }

  @Override
  public void start() {
    if (!enabled) {
      return;
    }
    switch (state) {
      case CONNECTING:
        reportEvent(new SignQualityStatisticEvent(
            SignQualityStatisticEvent.Event.CONNECT_SUCCESS, host,
            System.currentTimeMillis() - connectStartTime));
        state = State.CONNECTED;
        return;
      // From RECONNECTING, the reconnect duration and the number of finish calls since the drop
      // are reported. Every state other than CONNECTING ends in RECONNECTED.
      case RECONNECTING:
        reportEvent(new SignQualityStatisticEvent(
            SignQualityStatisticEvent.Event.RECONNECT_SUCCESS, host,
            System.currentTimeMillis() - reconnectStartTime, reconnectCount));
      default:
        break;
    }
    state = State.RECONNECTED;
  }

  @Override
  public void finish() {
    if (!enabled) {
      return;
    }
    switch (state) {
      case CONNECTED:
      case RECONNECTED:
        reportEvent(new SignQualityStatisticEvent(
            SignQualityStatisticEvent.Event.DISCONNECT, host));
      default:
        break;
    }
    // The first finish after a connection opens a reconnect window with count 1. Each further
    // finish before start only bumps the count, so three drops in a row report reconnectCount 3.
    if (state != State.RECONNECTING) {
      state = State.RECONNECTING;
      reconnectStartTime = System.currentTimeMillis();
      reconnectCount = 1;
      reportEvent(new SignQualityStatisticEvent(
          SignQualityStatisticEvent.Event.RECONNECT_START, host));
    } else {
      reconnectCount++;
    }
  }

  @Override
  public long getLoginCost(String label) {
    return registerRecord(label, false);
  }

  @Override
  public long getSocketCost(String label) {
    return registerRecord(label, true);
  }

  private long registerRecord(String label, boolean isSocket) {
    if (!enabled) {
      return 0;
    }
    long id = 0;
    if (isSocket) {
      id = reconnectIdCounter.incrementAndGet();
      id = id == Long.MAX_VALUE ? MAX_ID : id;
    } else {
      id = connectIdCounter.incrementAndGet();
      id = id == MAX_ID ? 0 : id;
    }
    // Record durations use elapsedRealtime, so wall-clock changes don't affect them.
    pendingRecords.put(id, new PendingRecord(label, SystemClock.elapsedRealtime(), isSocket));
    return id;
  }

  @Override
  public void setTimeout(final long timeoutId) {
    if (!enabled) {
      return;
    }
    // The time is taken before queuing, so executor delay does not inflate the reported duration.
    final long now = SystemClock.elapsedRealtime();
    clientContext.getThreadExecutor().executeOnThreadPool(new Runnable() {
      @Override
      public void run() {
        reportRecord(pendingRecords.remove(timeoutId), true, now);
      }
    });
  }

  @Override
  public void stop() {
    if (!enabled) {
      return;
    }
    // Cleared first so that later calls, including reportEvent, do nothing while the pending
    // records are flushed.
    enabled = false;
    final long now = SystemClock.elapsedRealtime();
    clientContext.getThreadExecutor().executeOnThreadPool(new Runnable() {
      @Override public void run() {
        for (PendingRecord pr : pendingRecords.values()) {
          reportRecord(pr, false, now);
        }
        pendingRecords.clear();
      }
    });
  }

  private void reportRecord(final PendingRecord record, boolean isTimeout, final long now) {
    if (null == record) {
      return;
    }
    final long rtt = now - record.startTimeMs;
    // Records closed by stop are reported only if they were open at least 2000 ms, and then with
    // rtt -1. For example, a record started 2500 ms earlier is reported, while one started 1500 ms
    // earlier is dropped.
    if (!isTimeout && rtt < MIN_DURATION_MS) {
      return;
    }
    SignalMsgEvent event = new SignalMsgEvent();
    event.type = record.label;
    event.isTransaction = record.ended;
    event.transport = host;
    event.rtt = isTimeout ? rtt : -1;
    // The protocol tag depends on whether the session is active at report time, not when the
    // record was opened.
    event.protocol = clientContext.isSessionActive() ? "v2" : "v1";
    McsStatistic.onEvent(event);
  }

  private void reportEvent(final StatisticEvent event) {
    if (!enabled) {
      return;
    }
    if (event == null) {
      return;
    }
    clientContext.getThreadExecutor().executeOnThreadPool(new Runnable() {
      @Override
      public void run() {
        McsStatistic.onEvent(event);
      }
    });
  }
}
