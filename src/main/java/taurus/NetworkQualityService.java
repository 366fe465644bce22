/*
 * Tracks network quality for a conference session. It parses quality statistics from network
 * monitor events and pushes them to listeners, and maps each remote member's camera receiving
 * state to that member's network quality. When UPGRADE_MEMBER_NETWORK_REPORT is on, it takes the
 * local uplink quality from monitor events and writes it to the conference field
 * network_up_quality. It then applies the value read back from the local member's remote
 * extension. attach binds the session and registers every callback. Reporting begins only when the
 * session is still Running two seconds after entering that state, which sets started. destroy
 * cancels the hangup worker.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.NetworkQuality;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;
import owt.base.MediaConstraints;
import owt.base.OwtSessionConfig;
import owt.base.RemoteStream;

/**
 * The engine scope is checked by ServiceHub's map when the service is stored; the PRE load scope
 * makes it a preload candidate for ServiceHub.onCreate.
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class NetworkQualityService extends BaseService implements MeetingComponent, PropertyStore.ValueChangeListener {

    /**
     * 30,000 ms: remote-media activity is acted on only after the session has been Running longer
     * than this.
     */
    private static final long REPORT_TIMEOUT_MS = 30 * 1000;
    private static final String NETWORK_UP_QUALITY_KEY = "network_up_quality";

    private IConfSession session;
    /**
     * False until startReporting runs; it gates receiving-state member updates and uplink reports.
     */
    private boolean started;
    /**
     * Replaced by a freshly parsed instance on each statistics event rather than mutated; getStats
     * returns the latest one.
     */
    private QualityStats stats = new QualityStats();
    /**
     * Copy-on-write so listeners can be added or removed while the main thread iterates them.
     */
    private List<QualityListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Created in bindSession; destroy dereferences it, so destroy relies on attach having run.
     */
    private BadNetworkHangupWorker qualityReporter;

    @Override
    public void onValueChanged(String key, String oldValue, String newValue) {
        if (StringUtils3.equalsSafe(NETWORK_UP_QUALITY_KEY ,key)){
            applyRemoteQuality();
        }
    }

    /**
     * Raw values copied from the statistics event's network object; any field absent there stays
     * 0.
     */
    public static class QualityStats {
        public static final int QUALITY_BAD = 0;
        public static final int QUALITY_FAIR = 1;
        public static final int QUALITY_GOOD = 2;
        public static final int QUALITY_EXCELLENT = 3;
        public int signalLevel;
        public int sendBitrate;
        public int recvBitrate;
        public int lossRate;
        public int rtt;
    }

    public interface QualityListener {
        void onStatsUpdated(QualityStats stats);
    }

    private void bindSession(IConfSession session) {
        this.session = session;
        // The worker is tied to this session and receives every monitor event in the full callback
        // path.
        this.qualityReporter = new BadNetworkHangupWorker(session);
    }

    public void addListener(QualityListener listener) {
        // Null and duplicates by equals are ignored, so a listener is notified once per update.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(QualityListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
    @Override
    public void attach(Context context, IConfSession session) {
        // Order matters: registerCallbacks reads both session and qualityReporter, which
        // bindSession sets.
        super.attach(context, session);
        bindSession(session);
        registerCallbacks();
    }

    private void registerCallbacks() {
        // When isRecordingAllowed returns false, only a statistics listener is added, and only if
        // a monitor exists with ENABLE_QUALITY_MONITOR on. The method then returns without state
        // or member listeners, so started stays false and nothing is reported.
        if (!ConfSessionUtil.isRecordingAllowed(session)) {
            if (session.getNetworkMonitor() != null && session.getNetworkMonitor().getSessionConfig().getProperty(OwtSessionConfig.GrayKey.ENABLE_QUALITY_MONITOR)) {
                session.getNetworkMonitor().addListener(new McsClientListenerAdapter() {
                    @Override
                    public void onEvent(McsEvent event) {
                        if (event.getCode() == McsCode.kMcsQualityMonitorStatistics.getCode()) {
                            updateStats(event.getAttr());
                        }
                    }
                });
            }
            return;
        }
        // The full path requires a network monitor; without one no callbacks are registered at
        // all.
        final McsClient observer = session.getNetworkMonitor();
        if (observer == null) {
            return;
        }
        observer.addListener(new McsClientListenerAdapter() {
            @Override
            public void onRemoteStreamAdded(final SubscribedStream2 stream) {
                super.onRemoteStreamAdded(stream);
                // Only camera streams get a receiving-state observer.
                if (!StringUtils3.equalsSafe(stream.getType(), "camera")) {
                    return;
                }
                stream.getBaseStream().addObserver(new RemoteStreamApi.RemoteObserver() {
                    @Override
                    public void onTrackChanged(String trackId, MediaConstraints.TrackKind kind, boolean enabled) {
                    }

                    @Override
                    public void onReceivingStateChanged(final RemoteStream.ReceivingState state) {
                        // Runs on the main thread and updates only a remote member found by the
                        // stream's origin, and only once started is true.
                        ThreadDispatcher.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (started) {
                                    ConfMember member = session.getMemberByPhone(stream.getOrigin());
                                    if (member != null && !member.isSelf()) {
                                        member.updateNetworkQuality(NetworkMapper.toNetworkQualityFromState(state));
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onActiveChanged(boolean active) {
                        // Acts only when the stream becomes active and remote media timeout is
                        // enabled in the engine config. The member must be remote with its mic
                        // open, and the session must have been Running over REPORT_TIMEOUT_MS;
                        // only then is updateRole called.
                        if (!active) {
                            return;
                        }
                        if (!ConfEngine.getInstance().getEngineConfig().isRemoteMediaTimeoutEnabled) {
                            return;
                        }
                        ThreadDispatcher.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ConfMember member = session.getMemberByPhone(stream.getOrigin());
                                if (member != null && !member.isSelf() && member.isMicOpen()) {
                                    if (session.getStateDuration(IConfSession.ConfState.Running) > REPORT_TIMEOUT_MS) {
                                        session.updateRole(16000);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onEnded() {
                    }

                    @Override
                    public void onUpdated() {
                    }
                });
            }

            @Override
            public void onEvent(McsEvent event) {
                if (event == null) {
                    return;
                }
                // Every event reaches the hangup worker before any code-specific handling.
                qualityReporter.onNetworkEvent(event);
                if (event.getCode() == McsCode.kMcsQualityMonitorStatistics.getCode()) {
                    updateStats(event.getAttr());
                }
                if (event.getCode() == McsCode.kMcsNetworkUplinkQualityReport.getCode()
                        && session.getSessionConfig().getProperty(SessionConfig.GrayKey.UPGRADE_MEMBER_NETWORK_REPORT)) {
                    JSONObject attrObj = JsonUtils6.parseJsonObject(event.getAttr());
                    if (attrObj != null) {
                        // optInt yields 0 when the key is missing. The value goes through owt's
                        // NetworkQuality and then NetworkMapper into the SDK type.
                        owt.base.NetworkQuality quality = owt.base.NetworkQuality.fromValue(attrObj.optInt(NETWORK_UP_QUALITY_KEY));
                        final NetworkQuality uplinkQuality = NetworkMapper.toNetworkQuality(quality);
                        ThreadDispatcher.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Self quality is always updated, but reported only after started
                                // and only on a change. The first Unknown to Good change is not
                                // reported. For example, Unknown to Poor reports, Unknown to Good
                                // does not, and Good to Good does not.
                                NetworkQuality old = session.getSelf().getNetworkQuality();
                                session.getSelf().updateNetworkQuality(uplinkQuality);
                                if (started) {
                                    boolean isInitialGood = old == NetworkQuality.Unknown && uplinkQuality == NetworkQuality.Good;
                                    if (uplinkQuality != old && !isInitialGood) {
                                        reportQuality();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        session.addStateListener(new IConfSession.StateListener() {
            @Override
            public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
                if (newState == IConfSession.ConfState.Running) {
                    // Waits 2000 ms and rechecks. If the session has already left Running, the
                    // hangup is cancelled instead of starting reports.
                    ThreadDispatcher.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (session.getState() == IConfSession.ConfState.Running) {
                                startReporting();
                            } else {
                                qualityReporter.cancelHangup();
                            }
                        }
                    }, 2000);
                }
            }
        });
        session.addMemberListener(new IConfSession.MemberListener() {
            @Override
            public void onMemberAdd(ConfMember member) {

            }

            @Override
            public void onMemberStateChange(ConfMember.StateChangeEvent stateChangeEvent) {
                // Used only when the upgraded report is off. A SessionId change on a remote member
                // triggers a recompute, since stream lookup is by session id.
                if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.UPGRADE_MEMBER_NETWORK_REPORT)) {
                    return;
                }
                if (stateChangeEvent != null && stateChangeEvent.getMember() != null && !stateChangeEvent.getMember().isSelf()
                        && stateChangeEvent.getType() == ConfMember.StateType.SessionId) {
                    updateMemberQuality(stateChangeEvent.getMember());
                }
            }

            @Override
            public void onMemberRemove(ConfMember member) {

            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Assumes attach ran, as qualityReporter is set there.
        qualityReporter.cancelHangup();
    }

    /**
     * Changes seen before started were not reported, so in upgraded mode a Poor or Broken quality
     * already present is reported once here. Later remote values arrive through onValueChanged. In
     * legacy mode every remote member from filterMembers(null) is recomputed instead.
     */
    private void startReporting() {
        started = true;
        if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.UPGRADE_MEMBER_NETWORK_REPORT)) {
            NetworkQuality quality = session.getSelf().getNetworkQuality();
            if (quality == NetworkQuality.Poor || quality == NetworkQuality.Broken) {
                reportQuality();
            }
            if (session.getLocalMember()!=null) {
                session.getLocalMember().getRemoteExtension().addChangeListener(this);
            }
        } else {
            List<ConfMember> members = session.filterMembers(null);
            for (ConfMember member : members) {
                if (member != null && !member.isSelf()) {
                    updateMemberQuality(member);
                }
            }
        }
    }

    /**
     * Writes the numeric value of self quality as a string to the conference field with no
     * callback; it needs ConfControlService to be available as a session component.
     */
    private void reportQuality() {
        session.getComponent(ConfControlService.class).updateConfField(NETWORK_UP_QUALITY_KEY , String.valueOf(session.getSelf().getNetworkQuality().getValue()) ,null);
    }

    private void applyRemoteQuality() {
        ConfMember member =session.getLocalMember();
        if (member ==null){
            return;
        }
        // The stored string is converted to an int and then to NetworkQuality.fromValue.
        member.updateNetworkQuality(NetworkQuality.fromValue(ConvertUtil2.toInt(member.getRemoteExtension().get(NETWORK_UP_QUALITY_KEY))));
    }

    /**
     * The member gets Unknown when not Active, when it has no remote streams, or when none is a
     * camera stream. Otherwise it gets the mapped receiving state of the first camera stream.
     * Nothing changes if the monitor is null.
     */
    private void updateMemberQuality(ConfMember member) {
        if (member == null || member.isSelf()) {
            return;
        }
        if (member.getAttendState() != ConfMember.AttendState.Active) {
            member.updateNetworkQuality(NetworkQuality.Unknown);
            return;
        }
        McsClient client = session.getNetworkMonitor();
        if (client == null) {
            return;
        }
        List<SubscribedStream2> camStreams = client.getRemoteStreamsOf(member.getSessionId());
        if (CollectionUtils4.isEmpty(camStreams)) {
            member.updateNetworkQuality(NetworkQuality.Unknown);
            return;
        }
        SubscribedStream2 stream = CollectionUtils4.find(camStreams, new Filter3<SubscribedStream2>() {
            @Override
            public boolean filter(SubscribedStream2 entry) {
                return entry != null && StringUtils3.equalsSafe(entry.getType(), "camera");
            }
        });
        if (stream != null && stream.getBaseStream() != null) {
            member.updateNetworkQuality(NetworkMapper.toNetworkQualityFromState(stream.getBaseStream().getReceivingState()));
        } else {
            member.updateNetworkQuality(NetworkQuality.Unknown);
        }
    }

    public QualityStats getStats() {
        return stats;
    }

    /**
     * Parsing happens on the calling thread; listeners are notified on the main thread and read
     * the field at that time.
     */
    private void updateStats(final String attr) {
        stats = parseStats(attr);
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (QualityListener listener : listeners) {
                    listener.onStatsUpdated(stats);
                }
            }
        });
    }

    /**
     * Malformed JSON prints a stack trace and yields all-zero stats, as does a missing network
     * object. Keys map as s_b to sendBitrate, r_b to recvBitrate, l_r to lossRate.
     */
    private QualityStats parseStats(String attr) {
        final QualityStats stats = new QualityStats();
        try {
            JSONObject attrJsonObj = new JSONObject(attr);
            JSONObject jsonObject = attrJsonObj.optJSONObject("network");
            if (jsonObject != null) {
                stats.sendBitrate = jsonObject.optInt("s_b");
                stats.recvBitrate = jsonObject.optInt("r_b");
                stats.lossRate = jsonObject.optInt("l_r");
                stats.rtt = jsonObject.optInt("rtt");
                stats.signalLevel = jsonObject.optInt("signal_level");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stats;
    }
}
