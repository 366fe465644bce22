/*
 * Turns per-participant network reports into McsEvent objects for one observer, sending good and
 * poor quality only when it changes. Reports are dropped when no observer is set or the id is not
 * registered. The map of last reported quality is shared by every method and doubles as the
 * registration set. Loss ratios are bucketed into a 0 to 3 level before sending.
 */
package taurus;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.McsStatsObserver;

import owt.base.CheckCondition;
import owt.base.McsCode;
import owt.base.NetworkQuality;
import owt.base.log.OwtLog;

/**
 * 将 webrtc mStatsObserver 的事件转换成 API 的事件，并进行过滤。
 */
public class NetworkStatusReporter {

  /**
   * state of network estimation for a peer.
   */
  static class ParticipantState {

    /**
     * New participants start as Good, so the first good report emits nothing while the first poor
     * report does.
     */
    public ParticipantState() {
      quality = NetworkQuality.Good;
    }

    /**
     * network quality.
     */
    public NetworkQuality quality;

  }

  private final Object lock = new Object(); // Guards assignment of statsObserver
  private final Map<String, ParticipantState> participants = new ConcurrentHashMap<String, ParticipantState>();
  private volatile McsStatsObserver statsObserver;

  /**
   * set statistics observer
   * @param statsObserver statistics event observer
   */
  public void setObserver(McsStatsObserver statsObserver) {
    synchronized (lock) {
      this.statsObserver = statsObserver;
    }
  }

  /**
   * register a participant for rtc statistics events
   * @param participant participant object
   */
  public void register(RemoteParticipantImpl participant) {
    // The containment check keeps an existing entry, so a participant that registers again keeps
    // its last quality instead of going back to Good.
    if (!participants.containsKey(participant.id)) {
      participants.put(participant.id, new ParticipantState());
    }
  }

  /**
   * check if a participant is registered for rtc statistics events
   * @param participant participant object
   * @return true if registered
   */
  public boolean isRegistered(RemoteParticipantImpl participant) {
    if (participant == null || TextUtils.isEmpty(participant.id)) {
      return false;
    }
    return participants.containsKey(participant.id);
  }

  /**
   * unregister a participant
   * @param participantId participant id
   */
  public void unregister(String participantId) {
    // Removing the entry drops the registration and its quality, so later reports for this id are
    // ignored and a new register starts at Good.
    if (participants.containsKey(participantId)) {
      participants.remove(participantId);
    }
  }

  /**
   * Report network status of a participant
   * @param participantId
   *            participant id
   * @param netWorkPoorChanged
   *            true if the participant network is good, false if it is poor
   * @param networkCutoff
   *            network disconnectivity
   * @param timestamp
   *            timestamp
   * @param ratio
   *            loss rate
   */
  public void reportNetworkStatus(String participantId,
                           boolean netWorkPoorChanged, boolean networkCutoff, long timestamp,int ratio) {
    McsStatsObserver observer = statsObserver;
    ParticipantState state = participants.get(participantId);
    if (observer != null && state != null) {
      try {
        JSONObject json = new JSONObject();
        json.put("participant_id", participantId);
        json.put("timestamp", timestamp);
        // A false flag means poor network, and the event fires only when the stored quality is not
        // already Poor. Example: false, false, true from a Good start yields one poor event and
        // then one good event.
        if (!netWorkPoorChanged && state.quality != NetworkQuality.Poor) {
          McsEvent event = new McsEvent("network_status",
                  McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.kMcsPoorRemoteNetwork.getCode(),
                  "remote_poor_network",
                  json.toString());
          observer.onMcsEvent(event);
          state.quality = NetworkQuality.Poor;
        } else if (netWorkPoorChanged && state.quality != NetworkQuality.Good) {
          McsEvent event = new McsEvent("network_status",
                  McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.kMcsGoodRemoteNetwork.getCode(),
                  "remote_good_network",
                  json.toString());
          observer.onMcsEvent(event);
          state.quality = NetworkQuality.Good;
        }
        // Cutoff is not de-duplicated: every report with the flag set emits a cutoff event.
        if (networkCutoff) {
          McsEvent event = new McsEvent("network_status",
                  McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.KMcsRemoteNetworkCutoff.getCode(),
                  "remote_network_cutoff",
                  json.toString());
          observer.onMcsEvent(event);
        }
        // A ratio of -1 skips this event. Up to 20 gives level 3, up to 40 gives 2, below 100
        // gives 1, and 100 or more stays 0; for example 35 maps to 2.
        if(ratio!=-1){
          int stat=0;
          if(ratio<=20)stat=3;
          else if(ratio<=40)stat=2;
          else if(ratio<100)stat=1;
          // The JSON object is reused, but the earlier events already serialized it, so only this
          // event carries network_stat.
          json.put("network_stat", stat);
          McsEvent event = new McsEvent("user_network_status",
                  McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.KMcsUserNetworkStats.getCode(),
                  "user_network_info",
                  json.toString());
          observer.onMcsEvent(event);
          OwtLog.i("OWT","pakcetloss "+ratio+" participantId:"+participantId+" level:"+stat);
        }
      } catch (JSONException e) {
        CheckCondition.DCHECK(e);
      }
    }
  }

  public void reportLossRate(String participantId,int ratio){
    McsStatsObserver observer = statsObserver;
    if (observer != null && participants.containsKey(participantId)) {
      try {
        JSONObject json = new JSONObject();
        json.put("participant_id", participantId);
        // Same -1 skip and bucketing as reportNetworkStatus, but the level is sent as
        // downlink_network_stat and the payload has no timestamp.
        if(ratio!=-1){
          int stat=0;
          if(ratio<=20)stat=3;
          else if(ratio<=40)stat=2;
          else if(ratio<100)stat=1;
          json.put("downlink_network_stat", stat);
          McsEvent event = new McsEvent("user_network_status",
                  McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.KMcsUserNetworkStats.getCode(),
                  "user_network_info",
                  json.toString());
          observer.onMcsEvent(event);
          OwtLog.i("OWT","lossRate "+ratio+" participantId:"+participantId);
        }
      } catch (JSONException e) {
        CheckCondition.DCHECK(e);
      }
    }
  }

}
