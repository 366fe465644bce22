/*
 * Tracks per-channel ICE and media indicators for one conference, merges them into a
 * conference-wide network quality and network type, and reports changes to an McsStatsObserver as
 * McsEvents. handleMcsEvent is the entry point. It parses an event's JSON attributes into a
 * ChannelState's IceState or MediaState and asks the NetworkQualityController for that dimension
 * to reclassify the channel. The controller then merges all channels, and the manager merges all
 * dimensions into mNetworkQuality. start schedules a once-per-second sample of each controller,
 * which warns when poor samples pile up in a window. Events only count for channels registered
 * with addChannel, and removeChannel closes a channel's statistics and emits them through
 * McsStatistic.
 */
package owt.base.statistics.impl;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.McsStatsObserver;

import owt.base.IceSelection;
import owt.base.McsCode;
import owt.base.NetworkEnv;
import owt.base.NetworkQuality;
import owt.base.NetworkType;
import owt.base.OwtSessionConfig;
import owt.base.PortType;
import owt.base.log.OwtLog;
import owt.base.statistics.McsStatistic;
import owt.base.utils.StringUtils;

/**
 * Monitor and store key indicators of each channel in one conference; take into account
 * all network indicators to calculate network quality and reports events to observer.
 */
public class ChannelStateManager {
    private static final String TAG = "ChannelStateManager";
    /**
     * Channel ids ending with this suffix mark the downlink audio channel; see
     * isDownLinkAudioChannelState.
     */
    private static final String DOWN_LINK_AUDIO_CHANNEL_STATE_ID = "-common";
    /**
     * Fixed at construction; when true, every newly added channel becomes
     * mLocalToTurnChannelState, and bad_network warnings follow that channel instead of the
     * downlink audio one.
     */
    private final boolean mIsSingleChannel;

    // Network indicators related to network quality calculation.
    // Video NACK rate threshold.
    private int mPoorNackRateThreshold = 30;
    // Audio NetEQ loss rate threshold.
    private int mPoorNeteqLossRateThreshold = 20;
    // Upper bound of NetEQ loss rate for high-loss detection.
    private int mHighLossNeteqLossCeiling = 80;
    // ICE connection loss rate threshold.
    private int mPoorIceLossRateThreshold = 20;
    // Upper bound of ICE connection loss rate for high-loss detection.
    private int mHighLossIceLossCeiling = 80;
    // Number of samples in the poor network warning window.
    private int mPoorNetworkWarningWindow = 10;
    // Number of poor samples within the window that triggers a warning.
    private int mPoorNetworkWarningThreshold = 3;

    // Strategy indicators that control whether notify to pause low-level uplink TCP.
    private boolean mEnableNotifyRequestToPauseUplinkTcp = true;
    // Pause when the spare bitrate falls below this value.
    private int mPauseUplinkTcpMaxBitrate = 200 * 1000;
    // Resume when the spare bitrate reaches this value.
    private int mResumeUplinkTcpMinBitrate = 500 * 1000;
    // Uplink TCP base bitrate, scaled by loss rate and used as a baseline.
    private int mUplinkTcpBaseBitrate = 25 * 1000;
    // How long the resume condition must hold before resuming uplink TCP.
    private int mResumeUplinkTcpMinMS = 30000;

    // Indicators that control whether transport loss rate is taken into account
    // to calculate network quality.
    private boolean mEnableBadTransportLossRate = false;
    /**
     * Media quality turns Poor when transportLossRate reaches this value, but only while
     * mEnableBadTransportLossRate is set.
     */
    private int mTransportLossThreshold = 40;
    private int mTransportHigherLossThreshold = 60;
    private boolean mEnableTransportDownlinkLossRate = false;
    // Indicators used to calculate network quality of publish channels from BWE.
    private int mBweUplinkLossThreshold = 50;
    /**
     * With the default, a publish channel whose BWE RTT is 1000 or more is Poor; this is checked
     * only when mEnableReportNetworkQualityApp is set.
     */
    private int mBweRttThreshold = 1000;
    // Other indicators
    private int mIceRttThreshold = 1000;
    /**
     * When set, a non-publish channel whose iceRtt is at or above mIceRttThreshold has Poor media
     * quality.
     */
    private boolean mEnableNetworkQualityOpt = false;
    /**
     * Besides sending a network_up_quality report on every conference quality change, this switch
     * makes publish channels judged only by BWE loss and RTT.
     */
    private boolean mEnableReportNetworkQualityApp = false;

    /**
     * Set from the last interface-detected event of any channel; a later selected connection of
     * type Any is then recorded as VPN.
     */
    private boolean mHasVPN;
    /**
     * When true, NetEQ loss no longer affects media quality.
     */
    private boolean mSupportAudioSfu = false;

    private ScheduledExecutorService mScheduledExecutor;
    private McsStatsObserver mObserver;
    private OwtSessionConfig mConfig;
    private ScheduledFuture mSampleFuture;
    /**
     * Every tracked channel, keyed by id; quality merges and the conference network type are
     * recomputed over all of its values.
     */
    private final Map<String, ChannelState> mChannelInfoMap = new ConcurrentHashMap<>();
    /**
     * One controller per dimension; adding another controller for the same dimension replaces the
     * earlier one.
     */
    private Map<NetworkDimension, NetworkQualityController> mNetworkQualityControllers = new ConcurrentHashMap<>();
    /**
     * The registered channel whose id ends with the downlink-audio suffix, or null; it is the
     * bad_network target when not in single-channel mode.
     */
    private ChannelState mDownLinkAudioChannelState;
    /**
     * In single-channel mode, the most recently added channel; cleared when that channel is
     * removed.
     */
    private ChannelState mLocalToTurnChannelState;

    /**
     * Last conference-wide quality that was notified; a change is reported only when the
     * recalculated value differs.
     */
    private NetworkQuality mNetworkQuality = NetworkQuality.Unknown;
    /**
     * Starts null, so the first recalculation reports even an Unknown result as a select_network
     * event.
     */
    private NetworkType mNetwork;
    private NetworkEnv mNetworkEnv = NetworkEnv.Unknown;

    /**
     * True from a pause request until a resume request, so each request is sent once per state
     * change.
     */
    private boolean mIsPauseUplinkTcp = false;
    /**
     * Time of the first BWE sample in the current run of resume-level bitrates; 0 means no such
     * run is being timed.
     */
    private long mFirstResumeUplinkTcpTimeMills = 0;

    private boolean mIsHighLoss;

    /**
     * Both controllers are registered here, so the Ice and Media dimensions always exist; sampling
     * only begins once start is called.
     */
    public ChannelStateManager(ScheduledExecutorService executor, OwtSessionConfig config, boolean isSingleChannel) {
        mConfig = config;
        mScheduledExecutor = executor;
        addNetworkQualityController(new IceNetworkQualityController());
        addNetworkQualityController(new MediaNetworkQualityController());
        mIsSingleChannel = isSingleChannel;
    }

    private void addNetworkQualityController(NetworkQualityController controller) {
        if (controller != null) {
            mNetworkQualityControllers.put(controller.getDimension(), controller);
        }
    }

    public void setObserver(McsStatsObserver observer) {
        this.mObserver = observer;
    }

    public void setSupportAudioSfu(boolean useAudioSfu) {
        this.mSupportAudioSfu = useAudioSfu;
    }

    /** Apply thresholds and switches from a JSON configuration. */
    public void applyConfig(JSONObject config) {
        // A null config leaves every value as it is, and each key missing from the JSON keeps the
        // field's current value, because that value is passed as the optInt or optBoolean
        // fallback.
        if (config == null) {
            return;
        }
        // JSON keys differ from field names; for example, alarmWindow feeds
        // mPoorNetworkWarningWindow and alarmThreshold feeds mPoorNetworkWarningThreshold.
        mPoorNackRateThreshold = config.optInt("nackThreshold", mPoorNackRateThreshold);
        mPoorNeteqLossRateThreshold = config.optInt("neteqThreshold", mPoorNeteqLossRateThreshold);
        mPoorIceLossRateThreshold = config.optInt("iceLossrateThreshold", mPoorIceLossRateThreshold);
        mPoorNetworkWarningWindow = config.optInt("alarmWindow", mPoorNetworkWarningWindow);
        mPoorNetworkWarningThreshold = config.optInt("alarmThreshold", mPoorNetworkWarningThreshold);
        mHighLossNeteqLossCeiling = config.optInt("neteqThresholdMax", mHighLossNeteqLossCeiling);
        mHighLossIceLossCeiling = config.optInt("iceLossrateThresholdMax", mHighLossIceLossCeiling);
        mEnableNotifyRequestToPauseUplinkTcp = config.optBoolean("enableNotifyRequestToPauseUplinkTcp", mEnableNotifyRequestToPauseUplinkTcp);
        mPauseUplinkTcpMaxBitrate = config.optInt("pauseUplinkTcpMaxBitrate", mPauseUplinkTcpMaxBitrate);
        mResumeUplinkTcpMinBitrate = config.optInt("resumeUplinkTcpMinBitrate", mResumeUplinkTcpMinBitrate);
        mUplinkTcpBaseBitrate = config.optInt("uplinkTcpBaseBitrate", mUplinkTcpBaseBitrate);
        mResumeUplinkTcpMinMS = config.optInt("resumeUplinkTcpMinMS", mResumeUplinkTcpMinMS);
        mEnableBadTransportLossRate = config.optBoolean("enablebadtransportLossrate", mEnableBadTransportLossRate);
        mTransportLossThreshold = config.optInt("transportThreshold", mTransportLossThreshold);
        mTransportHigherLossThreshold = config.optInt("transportHigherThreshold", mTransportHigherLossThreshold);
        mEnableTransportDownlinkLossRate = config.optBoolean("enableTransportDownlinkLr", mEnableTransportDownlinkLossRate);
        mBweUplinkLossThreshold = config.optInt("bweUplinkLossThreshold", mBweUplinkLossThreshold);
        mBweRttThreshold = config.optInt("bweRttThreshold", mBweRttThreshold);
        mIceRttThreshold = config.optInt("iceRttThreshold", mIceRttThreshold);
        mEnableNetworkQualityOpt = config.optBoolean("enableNetworkQualityOpt", mEnableNetworkQualityOpt);
        mEnableReportNetworkQualityApp = config.optBoolean("enableReportNetworkQualityApp", mEnableReportNetworkQualityApp);
    }

    public void start() {
        // Samples each controller once per second after a one-second delay; the future is kept so
        // stop can cancel it.
        mSampleFuture = mScheduledExecutor.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        sampleNetwork();
                    }
                },
                1000L, 1000L, TimeUnit.MILLISECONDS);
    }

    private void sampleNetwork() {
        // Each controller samples its own merged quality, so Ice and Media keep separate poor
        // counts and send separate warnings.
        for (NetworkQualityController c : mNetworkQualityControllers.values()) {
            c.sample();
        }
    }

    public void stop() {
        if (mSampleFuture != null) {
            // Passing false lets a sample that is already running finish; no later ticks run.
            mSampleFuture.cancel(false);
            mSampleFuture = null;
        }
    }

    public boolean isDownLinkAudioChannelState(ChannelState channelState) {
        // Matches by suffix only, so any channel id ending in the suffix counts; a null state or
        // id gives false.
        return channelState != null && channelState.channelId != null && channelState.channelId.endsWith(DOWN_LINK_AUDIO_CHANNEL_STATE_ID);
    }

    /** Add a channel if it is not tracked yet. */
    public void addChannel(String id, String channelType) {
        // Empty ids are ignored, and an id already tracked keeps its existing state, so a repeated
        // add changes nothing.
        if (StringUtils.isEmpty(id)) {
            return;
        }
        ChannelState channelState = mChannelInfoMap.get(id);
        if (channelState == null) {
            channelState = new ChannelState(id, channelType);
            mChannelInfoMap.put(id, channelState);
            if (isDownLinkAudioChannelState(channelState)) {
                mDownLinkAudioChannelState = channelState;
            }
            // Each new channel overwrites this reference, so the last added channel is the one
            // watched.
            if (mIsSingleChannel) {
                // Set the channel as local <--> TURN state.
                mLocalToTurnChannelState = channelState;
            }
        }
    }

    public void removeChannel(String id) {
        // The channel is dropped from the map before the merges are recalculated, so a Poor
        // channel that leaves can lift the conference quality.
        if (mChannelInfoMap.containsKey(id)) {
            ChannelState channelState = mChannelInfoMap.remove(id);
            if (isDownLinkAudioChannelState(channelState)) {
                mDownLinkAudioChannelState = null;
            }
            if (channelState != null) {
                if (mLocalToTurnChannelState == channelState) {
                    mLocalToTurnChannelState = null;
                }
            }
            // Every dimension is recomputed because the removed channel may have been the only
            // Poor or the only Good one.
            for (NetworkQualityController c : mNetworkQualityControllers.values()) {
                c.updateMergedNetworkQuality();
            }
            // The conference network type is recomputed for the same reason; for example, removing
            // the only Cellular channel among Wifi channels moves it to Wifi.
            updateConferenceNetworkType();
            if (channelState != null) {
                // end runs last: it stops the channel's duration stats and emits its
                // ChannelStatEvent.
                channelState.end();
            }
        }
    }

    private void updateConferenceNetworkQualityAllDimensions() {
        // Reports only on change; a move to Unknown still reaches notifyNetworkQuality, which then
        // sends only the optional quality report.
        NetworkQuality newQuality = calculateConferenceNetworkQualityAllDimensions();
        if (newQuality == mNetworkQuality) {
            return;
        }
        OwtLog.i(TAG, "update conference quality from " + this.mNetworkQuality + " to " + newQuality);
        this.mNetworkQuality = newQuality;
        notifyNetworkQuality(mNetworkQuality);
    }

    private NetworkQuality calculateConferenceNetworkQualityAllDimensions() {
        // A Poor dimension wins at once, Good needs at least one Good and no Poor, and all Unknown
        // stays Unknown. Poor breaks the loop and Good is never reset, so map order cannot change
        // the result. Example: Ice Good and Media Poor give Poor.
        NetworkQuality newQuality = NetworkQuality.Unknown;
        for (NetworkQualityController c : mNetworkQualityControllers.values()) {
            NetworkQuality dimensionQuality = c.getNetworkQuality();
            if (dimensionQuality == NetworkQuality.Poor) {
                newQuality = NetworkQuality.Poor;
                break;
            } else if (dimensionQuality == NetworkQuality.Good) {
                newQuality = NetworkQuality.Good;
            }
        }
        return newQuality;
    }

    private void notifyNetworkQuality(NetworkQuality quality) {
        if (mObserver != null) {
            JSONObject json = new JSONObject();
            try {
                // enable_vpn reflects the conference network type, not mHasVPN.
                json.put("enable_vpn", mNetwork == NetworkType.VPN);
                if (quality == NetworkQuality.Good) {
                    mObserver.onMcsEvent(new McsEvent("network", McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.kMcsGoodNetwork.getCode(), "good_network", json.toString()));
                } else if (quality == NetworkQuality.Poor) {
                    mObserver.onMcsEvent(new McsEvent("network", McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.kMcsPoorNetwork.getCode(), "poor_network", json.toString()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This report goes out on every conference quality change, including a change to
            // Unknown, and carries quality.getValue().
            if (mEnableReportNetworkQualityApp) {
                OwtLog.i(TAG, "Network quality changed, current quality is : " + quality);
                JSONObject attrJson = new JSONObject();
                try {
                    attrJson.put("network_up_quality", quality.getValue());
                    mObserver.onMcsEvent(new McsEvent("network_status",
                            McsEvent.McsEventLevel.kMcsEventInfo.getCode(),
                            McsCode.kMcsNetworkUplinkQualityReport.getCode(), "network_up_quality", attrJson.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Whether the downlink audio channel's NetEQ and ICE loss rates both lie in the high-loss range.
    private boolean isDownLinkAudioChannelHighLoss() {
        if (mDownLinkAudioChannelState != null && mDownLinkAudioChannelState.mediaState != null && mDownLinkAudioChannelState.iceState != null) {
            int currentPoorNeteqLossRateThreshold = Math.min(mPoorNeteqLossRateThreshold * 2, 80);
            int currentHighLossNeteqLossCeiling = Math.min(mHighLossNeteqLossCeiling, 80);
            int currentPoorIceLossRateThreshold = Math.min(mPoorIceLossRateThreshold, 80);
            int currentHighLossIceLossCeiling = Math.min(mHighLossIceLossCeiling, 80);
            if (mDownLinkAudioChannelState.mediaState.neteqLossRate > currentPoorNeteqLossRateThreshold && mDownLinkAudioChannelState.mediaState.neteqLossRate < currentHighLossNeteqLossCeiling &&
                    mDownLinkAudioChannelState.iceState.iceLossRate > currentPoorIceLossRateThreshold && mDownLinkAudioChannelState.iceState.iceLossRate < currentHighLossIceLossCeiling) {
                return true;
            }
        }
        return false;
    }

    private void notifyNetworkHighLoss(boolean isHighLoss) {
        if (mObserver != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("enable_vpn", mNetwork == NetworkType.VPN);
                if (isHighLoss) {
                    mObserver.onMcsEvent(new McsEvent("network", McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.kMcsHighLossNetwork.getCode(), "high_loss_network", json.toString()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reclassifies one channel in one dimension. Only when that channel's quality changed does it
     * rebuild the dimension's merged quality, which may in turn update the conference quality and
     * notify.
     */
    private void updateChannelNetworkQuality(ChannelState channelState, NetworkDimension dimension) {
        if (channelState == null) {
            return;
        }
        NetworkQualityController c = mNetworkQualityControllers.get(dimension);
        if (c != null && c.updateChannelNetworkQuality(channelState)) {
            c.updateMergedNetworkQuality();
        }
    }

    private void updateChannelNetworkType(ChannelState channelState, NetworkType type) {
        // An unchanged type returns early, so the conference type is only recomputed on a real
        // change.
        if (channelState == null || channelState.currentNetworkType == type) {
            return;
        }
        OwtLog.i(TAG, "update channel network type from " + channelState.currentNetworkType + " to " + type + " : " + channelState.channelId);
        channelState.setNetworkType(type);
        updateConferenceNetworkType();
    }

    /**
     * Events for an empty or untracked channel id are ignored, so events before addChannel or
     * after removeChannel change nothing. Malformed JSON or a missing required key throws a
     * JSONException, caught at the end; any steps of that branch already done stay applied.
     */
    public void handleMcsEvent(McsEvent event, String channelId) {
        if (event == null) {
            return;
        }
        try {
            ChannelState channelState = StringUtils.isEmpty(channelId) ? null : mChannelInfoMap.get(channelId);
            if (channelState == null || channelState.mediaState == null || channelState.iceState == null) {
                return;
            }
            // VPN takes precedence over Wifi and Cellular, and no flag at all gives None. Example:
            // vpn false, Wifi true, Cellular true give WifiAndCellular. mHasVPN is stored for
            // later connection selections.
            if (McsCode.kMcsIceNetworkInterfaceDetected.getCode() == event.getCode()) {
                JSONObject json = new JSONObject(event.getAttr());
                boolean hasVpn = json.optBoolean("vpn"), hasWifi = json.optBoolean("Wifi");
                boolean hasCellular = json.optBoolean("Cellular");
                NetworkEnv newNetworkEnv = NetworkEnv.None;
                if (hasVpn) {
                    newNetworkEnv = NetworkEnv.VPN;
                } else if (hasWifi && hasCellular) {
                    newNetworkEnv = NetworkEnv.WifiAndCellular;
                } else if (hasWifi) {
                    newNetworkEnv = NetworkEnv.WifiOnly;
                } else if (hasCellular) {
                    newNetworkEnv = NetworkEnv.CellularOnly;
                }
                // The channel logs its own environment history, while the conference environment
                // follows whichever channel reported last.
                channelState.updateNetworkEnv(newNetworkEnv);
                updateConferenceNetworkEnv(newNetworkEnv);
                this.mHasVPN = hasVpn;
            }

            if (McsCode.kMcsIceFailed.getCode() == event.getCode()) {
                // Clearing the connection flag makes the ICE classification Poor before the
                // failure is counted in the channel's stats.
                channelState.iceState.setHasConnection(false);
                updateChannelNetworkQuality(channelState, NetworkDimension.Ice);
                channelState.onIceFailed();

            } else if (McsCode.kMcsIceDtlsSuccess.getCode() == event.getCode()) {
                channelState.onDtlsSuccess();

            } else if (McsCode.kMcsIceDtlsError.getCode() == event.getCode()) {
                channelState.onDtlsError();

            } else if (McsCode.kMcsIceConnectionCreate.getCode() == event.getCode()) {
                JSONObject json = new JSONObject(event.getAttr());
                // getString throws when network or type is missing, and the event is then dropped.
                channelState.onConnectionCreate(NetworkType.parse(json.getString("network")), PortType.parse(json.getString("type")));

            } else if (McsCode.kMcsIceConnectionSelected.getCode() == event.getCode()) {
                JSONObject json = new JSONObject(event.getAttr());
                NetworkType type = NetworkType.parse(json.getString("network"));
                channelState.onConnectionSelect(type, PortType.parse(json.getString("type")));
                // A connection of type Any while a VPN interface was detected is recorded as VPN,
                // which can change the conference network type.
                updateChannelNetworkType(channelState, (type == NetworkType.Any && this.mHasVPN) ? NetworkType.VPN : type);
                // The writable, receiving and connection flags are set before reclassifying, so
                // the ICE quality reflects this selection. If writable or receiving is missing,
                // getBoolean throws after the selection and the network type are already recorded.
                channelState.iceState.setWritable(json.getBoolean("writable"));
                channelState.iceState.setReceiving(json.getBoolean("receiving"));
                channelState.iceState.setHasConnection(true);
                updateChannelNetworkQuality(channelState, NetworkDimension.Ice);
                // Called last, so a selected connection that is not writable raises bad_network
                // for the watched channel.
                onChannelIceStateWritableChanged(channelState);

            } else if (McsCode.kMcsIceConnectionReceivingStatus.getCode() == event.getCode() ||
                    McsCode.kMcsIceConnectionWriteStatus.getCode() == event.getCode()) {
                JSONObject json = new JSONObject(event.getAttr());
                // The attribute key is spelled avilable as it stands; events without it are
                // ignored.
                if (json.has("avilable")) {
                    boolean available = json.getBoolean("avilable");
                    if (McsCode.kMcsIceConnectionReceivingStatus.getCode() == event.getCode()) {
                        channelState.iceState.setReceiving(available);
                    } else {
                        channelState.iceState.setWritable(available);
                    }
                    updateChannelNetworkQuality(channelState, NetworkDimension.Ice);
                    onChannelIceStateWritableChanged(channelState);
                }

            } else if (McsCode.kMcsIceConnectionStats.getCode() == event.getCode()) {
                JSONObject json = new JSONObject(event.getAttr());
                // The loss percentage is (1 - rr) * 100, truncated. Example: rr 0.75 gives 25,
                // which is not below the default 20, so ICE performance counts as bad. A missing
                // rr reads as NaN, which the int cast turns into 0, so it counts as good.
                double receivingRate = json.optDouble("rr");
                int lossRate = (int) ((1 - receivingRate) * 100);
                boolean isGoodNetwork = (lossRate < mPoorIceLossRateThreshold);
                // Performance is kept apart from the controller's ICE quality; it only feeds the
                // channel's poor-duration stats.
                channelState.updateIcePerformance(isGoodNetwork);

                if (json.has("rtt")) {
                    int newIceRtt = json.optInt("rtt");
                    // This RTT is read by the media classification, but only at the next media
                    // reclassification, since this branch triggers none.
                    channelState.mediaState.setIceRtt(newIceRtt);
                }

                // Only the downlink audio channel keeps an ICE loss rate.
                if (this.mDownLinkAudioChannelState == channelState) {
                    this.mDownLinkAudioChannelState.iceState.setIceLossRate(lossRate);
                    updateDownLinkAudioChannelNetworkQuality();
                }

            } else if (McsCode.kMcsNeteqLossRate.getCode() == event.getCode() ||
                    McsCode.kMcsNeteqLossRateReduce.getCode() == event.getCode()) {
                JSONObject json = new JSONObject(event.getAttr());
                // The loss event and its reduce variant carry the same field; a missing loss_rate
                // reads as 0.
                int newLossRate = json.optInt("loss_rate");
                OwtLog.i(TAG, "update channel neteq loss from " + channelState.mediaState.neteqLossRate + " to " + newLossRate + " : " + channelState.channelId);
                channelState.mediaState.setNeteqLossRate(newLossRate);
                updateChannelNetworkQuality(channelState, NetworkDimension.Media);
                if (this.mDownLinkAudioChannelState == channelState) {
                    this.mDownLinkAudioChannelState.mediaState.setNeteqLossRate(newLossRate);
                    updateDownLinkAudioChannelNetworkQuality();
                }

            } else if (McsCode.kMcsBweUplinkLossrateRtt.getCode() == event.getCode() ||
                    McsCode.kMcsBweUplinkLossrateRttReduce.getCode() == event.getCode()) {
                JSONObject json = new JSONObject(event.getAttr());
                // Loss and RTT are updated independently, so an event carrying only one keeps the
                // other's last value.
                if (json.has("loss_rate")) {
                    int newBweLossRate = json.optInt("loss_rate");
                    channelState.mediaState.setBweUplinkLossRate(newBweLossRate);
                }
                if (json.has("rtt")) {
                    int newBweRtt = json.optInt("rtt");
                    channelState.mediaState.setBweRtt(newBweRtt);
                }
                updateChannelNetworkQuality(channelState, NetworkDimension.Media);

            } else if (McsCode.kMcsTransportLossRate.getCode() == event.getCode() ||
                    McsCode.kMcsTransportLossRateReduce.getCode() == event.getCode()) {
                JSONObject json = new JSONObject(event.getAttr());
                int newTransportLossRate = json.optInt("loss_rate");
                // Stored in every case, but counted in media quality only while
                // mEnableBadTransportLossRate is set.
                channelState.mediaState.setTransportLossRatee(newTransportLossRate);
                updateChannelNetworkQuality(channelState, NetworkDimension.Media);

            } else if (McsCode.kMcsBweMonitor.getCode() == event.getCode() && mEnableNotifyRequestToPauseUplinkTcp) {
                JSONObject json = new JSONObject(event.getAttr());
                int reportedBitrate = json.optInt("reported_bitrate");
                int lossRate = json.optInt("lossrate");
                // Spare bitrate is the reported bitrate above a loss-scaled baseline. Example with
                // defaults: lossrate 20 gives a baseline of 25000 * 1.2 = 30000. A reported 180000
                // leaves 150000, which is below 200000, so a pause request is sent if none is
                // pending.
                int fixedReportedBitrate = (int) (mUplinkTcpBaseBitrate * (1 + lossRate / 100.0f));
                int increasedBitrate = 0;
                if (reportedBitrate > fixedReportedBitrate) {
                    increasedBitrate = reportedBitrate - fixedReportedBitrate;
                }
                // Between the pause and resume levels (200000 to 500000 by default) nothing
                // changes, which keeps requests from alternating.
                if (increasedBitrate < mPauseUplinkTcpMaxBitrate && !this.mIsPauseUplinkTcp) {
                    this.mIsPauseUplinkTcp = true;
                    this.mObserver.onMcsEvent(new McsEvent("network_status",
                            McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.kMcsPauseLowLevelUpTcpRequest.getCode(), "request to pause uplink tcp", json.toString()));
                    OwtLog.i(TAG, "pause uplink tcp.");
                } else if (increasedBitrate >= mResumeUplinkTcpMinBitrate && this.mIsPauseUplinkTcp) {
                    // The first resume-level sample only starts the timer; a later one at least
                    // mResumeUplinkTcpMinMS after it sends the resume request. Example: samples
                    // above 500000 at 0 s, 10 s and 31 s resume at 31 s.
                    long now = System.currentTimeMillis();
                    if (mFirstResumeUplinkTcpTimeMills == 0) {
                        mFirstResumeUplinkTcpTimeMills = now;
                    } else {
                        if (now - mFirstResumeUplinkTcpTimeMills >= mResumeUplinkTcpMinMS) {
                            this.mIsPauseUplinkTcp = false;
                            mFirstResumeUplinkTcpTimeMills = 0;
                            this.mObserver.onMcsEvent(new McsEvent("network_status",
                                    McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.kMcsResumeLowLevelUpTcpRequest.getCode(), "request to resume uplink tcp", json.toString()));
                            OwtLog.i(TAG, "resume uplink tcp.");
                        }
                    }
                } else if (increasedBitrate < mResumeUplinkTcpMinBitrate && this.mIsPauseUplinkTcp) {
                    // A dip below the resume level while paused restarts the timing from the next
                    // qualifying sample.
                    mFirstResumeUplinkTcpTimeMills = 0;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateConferenceNetworkType() {
        NetworkType newNetworkType = calculateConferenceNetworkType();
        // An unchanged type sends nothing; a change is logged and sent as select_network with the
        // type's name.
        if (newNetworkType == null || newNetworkType == mNetwork) {
            return;
        }
        OwtLog.i(TAG, "update conference network type from " + mNetwork + " to " + newNetworkType);
        mNetwork = newNetworkType;
        if (mObserver != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("network", newNetworkType.name());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mObserver.onMcsEvent(new McsEvent("network", McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.kMcsNetworkSelected.getCode(), "select_network", json.toString()));
        }
    }

    private NetworkType calculateConferenceNetworkType() {
        // VPN on any channel wins at once, Cellular beats Wifi, Wifi counts only while nothing
        // else was found, and otherwise the result is Unknown. Example: one Wifi and one Cellular
        // channel give Cellular in either order.
        NetworkType networkType = NetworkType.Unknown;
        for (ChannelState channelState : mChannelInfoMap.values()) {
            if (channelState.currentNetworkType == NetworkType.VPN) {
                networkType = NetworkType.VPN;
                break;
            }
            if (channelState.currentNetworkType == NetworkType.Cellular)
                networkType = NetworkType.Cellular;
            if (channelState.currentNetworkType == NetworkType.Wifi && networkType == NetworkType.Unknown) {
                networkType = NetworkType.Wifi;
            }
        }
        return networkType;
    }

    private void updateConferenceNetworkEnv(NetworkEnv newNetworkEnv) {
        // network_interface_update, with the environment name as attribute, is sent only when the
        // conference environment changes.
        if (this.mNetworkEnv != newNetworkEnv) {
            OwtLog.i(TAG, "update conference network env from " + mNetworkEnv + " to " + newNetworkEnv);
            this.mNetworkEnv = newNetworkEnv;
            mObserver.onMcsEvent(new McsEvent("network", McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.kMcsNetworkInterfaceUpdate.getCode(), "network_interface_update", newNetworkEnv.name()));
        }
    }

    private void onChannelIceStateWritableChanged(ChannelState channelState) {
        // The watched channel is the local-to-TURN one in single-channel mode, otherwise the
        // downlink audio one; other channels never raise bad_network. The warning is sent on every
        // call while the channel is unwritable, not only on the transition.
        ChannelState targetChannelState = this.mIsSingleChannel ? mLocalToTurnChannelState : mDownLinkAudioChannelState;
        if (channelState != null && channelState == targetChannelState && !channelState.iceState.writable) {
            mObserver.onMcsEvent(new McsEvent("network", McsEvent.McsEventLevel.kMcsEventWarning.getCode(), McsCode.kMcsBadNetwork.getCode(), "bad_network", null));
            OwtLog.w(TAG, "notify bad network with channel: currentNetworkType = [" + channelState.currentNetworkType + "], channelId = [" + channelState.channelId + "]");
        }
    }

    private void updateDownLinkAudioChannelNetworkQuality() {}

    enum NetworkDimension {Ice, Media}

    /**
     * Holds one dimension's merged quality over all channels. Subclasses classify a single channel
     * and store the result in its ChannelState; this class merges those results and samples them.
     */
    abstract class NetworkQualityController {
        /**
         * Merged quality, changed only through updateMergedNetworkQuality.
         */
        private NetworkQuality mQuality = NetworkQuality.Unknown;
        private Sampler mSampler;

        abstract McsCode getWarningCode();

        abstract NetworkDimension getDimension();

        abstract NetworkQuality getChannelNetworkQuality(ChannelState channelState);

        abstract boolean updateChannelNetworkQuality(ChannelState channelState);

        void sample() {
            // The sampler is created on the first tick, with the window size in force at that
            // moment.
            if (mSampler == null) {
                mSampler = new Sampler(ChannelStateManager.this.mPoorNetworkWarningWindow);
            }
            // Each tick adds 1 while the merged quality is Poor, else 0.
            mSampler.addSample((mQuality == NetworkQuality.Poor) ? 1.0 : 0.0);

            double r = mSampler.sum(ChannelStateManager.this.mPoorNetworkWarningWindow);
            // With defaults (window 10, threshold 3), a warning with the dimension's code is sent
            // on every tick while the sampler's sum stays at 3 or more; the attribute then reads
            // like Ice_poor_rate 3.0/10.
            if (r >= mPoorNetworkWarningThreshold) {
                JSONObject json = new JSONObject();
                try {
                    json.put(getDimension() + "_poor_rate", r + "/" + mPoorNetworkWarningWindow);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                mObserver.onMcsEvent(new McsEvent("network", McsEvent.McsEventLevel.kMcsEventWarning.getCode(), getWarningCode().getCode(), "continue_poor_network", json.toString()));
            }
        }

        NetworkQuality getNetworkQuality() {
            return mQuality;
        }

        void updateMergedNetworkQuality() {
            // Only a change propagates to the conference-wide calculation, which may notify the
            // observer.
            NetworkQuality newQuality = calculateMergedNetworkQuality();
            if (newQuality == mQuality) {
                return;
            }
            OwtLog.i(TAG, "update conference " + getDimension() + " network quality from " + mQuality + " to " + newQuality);
            mQuality = newQuality;
            updateConferenceNetworkQualityAllDimensions();
        }

        private NetworkQuality calculateMergedNetworkQuality() {
            // Same rule as the conference merge: one Poor channel makes the dimension Poor,
            // otherwise any Good gives Good. Channels never classified hold a null quality and
            // count as neither.
            NetworkQuality newQuality = NetworkQuality.Unknown;
            for (ChannelState c : mChannelInfoMap.values()) {
                NetworkQuality quality = getChannelNetworkQuality(c);
                if (quality == NetworkQuality.Poor) {
                    newQuality = NetworkQuality.Poor;
                    break;
                } else if (quality == NetworkQuality.Good) {
                    newQuality = NetworkQuality.Good;
                }
            }
            return newQuality;
        }
    }

    class IceNetworkQualityController extends NetworkQualityController {
        @Override
        NetworkDimension getDimension() {
            return NetworkDimension.Ice;
        }

        @Override
        McsCode getWarningCode() {
            return McsCode.kMcsWarningConnectionPoorNetwork;
        }

        @Override
        NetworkQuality getChannelNetworkQuality(ChannelState channelState) {
            return channelState == null ? NetworkQuality.Unknown : channelState.iceState == null ? NetworkQuality.Unknown : channelState.iceState.networkQuality;
        }

        @Override
        boolean updateChannelNetworkQuality(ChannelState channelState) {
            if (channelState == null || channelState.iceState == null) {
                return false;
            }
            // The stored quality starts null, so a channel's first classification always counts as
            // a change.
            NetworkQuality newQuality = calculateChannelIceNetworkQuality(channelState.iceState);
            if (newQuality == channelState.iceState.networkQuality) {
                return false;
            }
            channelState.updateIceNetworkQuality(newQuality);
            return true;
        }

        private NetworkQuality calculateChannelIceNetworkQuality(IceState iceState) {
            if (iceState == null) {
                return NetworkQuality.Unknown;
            }
            // With the FIX_ICE_RECEIVING_POOR gray key set, a connected, writable connection is
            // Good even if it is not receiving; without the key, receiving is also required.
            // Anything else is Poor, so a failed ICE with no connection is always Poor.
            if (ChannelStateManager.this.mConfig.getProperty(OwtSessionConfig.GrayKey.FIX_ICE_RECEIVING_POOR)) {
                if (iceState.hasConnection && iceState.writable) {
                    return NetworkQuality.Good;
                }
            } else if (iceState.hasConnection && iceState.writable && iceState.receiving) {
                return NetworkQuality.Good;
            }
            return NetworkQuality.Poor;
        }
    }

    class MediaNetworkQualityController extends NetworkQualityController {

        @Override
        McsCode getWarningCode() {
            return McsCode.kMcsWarningMediaPoorNetwork;
        }

        @Override
        NetworkDimension getDimension() {
            return NetworkDimension.Media;
        }

        @Override
        NetworkQuality getChannelNetworkQuality(ChannelState channelState) {
            return channelState == null ? NetworkQuality.Unknown : channelState.mediaState == null ? NetworkQuality.Unknown : channelState.mediaState.networkQuality;
        }

        @Override
        boolean updateChannelNetworkQuality(ChannelState channelState) {
            if (channelState == null || channelState.mediaState == null) {
                return false;
            }
            // calculateChannelMediaNetworkQuality reads mediaState without a null check, so the
            // check above must come first.
            NetworkQuality newQuality = calculateChannelMediaNetworkQuality(channelState);
            if (channelState.mediaState.networkQuality != newQuality) {
                channelState.updateMediaNetworkQuality(newQuality);
                return true;
            }
            return false;
        }

        private NetworkQuality calculateChannelMediaNetworkQuality(ChannelState channelState) {
            if (channelState == null) {
                return NetworkQuality.Unknown;
            }
            MediaState mediaState = channelState.mediaState;
            boolean isGood = true;
            // A publish channel with the app-report switch on is judged only by BWE uplink loss
            // and RTT; every other channel is judged by receive-side indicators. A null channel
            // type is not publish.
            boolean isPublish = "publish".equals(channelState.statInfo.channelType);
            if (isPublish && ChannelStateManager.this.mEnableReportNetworkQualityApp) {
                // Example with defaults: BWE loss 50 or RTT 1000 makes a publish channel Poor,
                // while loss 49 with RTT 999 stays Good.
                if (mediaState.bweUplinkLossRate >= ChannelStateManager.this.mBweUplinkLossThreshold ||
                        mediaState.bweRtt >= ChannelStateManager.this.mBweRttThreshold) {
                    isGood = false;
                }
            } else {
                // All four checks must pass for Good. Example with defaults: NetEQ loss 25 without
                // audio SFU is Poor, while video NACK 29 and NetEQ 19 with the optional checks off
                // is Good. Fresh MediaState fields are 0, so a new channel starts Good.
                boolean isNackRateGood = (mediaState.videoNackRate < ChannelStateManager.this.mPoorNackRateThreshold);
                boolean isNeteqLossRateGood = (ChannelStateManager.this.mSupportAudioSfu || mediaState.neteqLossRate < ChannelStateManager.this.mPoorNeteqLossRateThreshold);
                boolean isGoodTransport = !(ChannelStateManager.this.mEnableBadTransportLossRate && mediaState.transportLossRate >= ChannelStateManager.this.mTransportLossThreshold);
                boolean isGoodRtt = !(ChannelStateManager.this.mEnableNetworkQualityOpt && mediaState.iceRtt >= ChannelStateManager.this.mIceRttThreshold);

                if (!isNackRateGood || !isNeteqLossRateGood || !isGoodTransport || !isGoodRtt) {
                    isGood = false;
                }
            }

            return isGood ? NetworkQuality.Good : NetworkQuality.Poor;
        }
    }

    /**
     * Live state for one channel, plus a ChannelStatInfo record whose times are milliseconds since
     * the channel was created; the manager writes it while handling events, and end emits the
     * record.
     */
    static class ChannelState {
        String channelId;
        ChannelStatInfo statInfo = new ChannelStatInfo();
        IceSelection currentIceSelection;
        IceState iceState = new IceState();
        MediaState mediaState = new MediaState();
        NetworkType currentNetworkType = NetworkType.Unknown;
        NetworkEnv currentNetworkEnv = NetworkEnv.Unknown;
        /**
         * elapsedRealtime at creation, the origin for every recorded time.
         */
        long channelInitAbsoluteTime;

        ChannelState(String channelId, String channelType) {
            this.channelId = channelId;
            this.channelInitAbsoluteTime = SystemClock.elapsedRealtime();
            this.statInfo.channelId = channelId;
            this.statInfo.channelType = channelType;
        }

        public void dump() {
            OwtLog.i(TAG, statInfo.toString());
        }

        public void updateNetworkEnv(NetworkEnv newNetworkEnv) {
            // A repeated report of the same environment records nothing.
            if (this.currentNetworkEnv == newNetworkEnv) {
                return;
            }
            // The first environment ever reported becomes the initial environment.
            if (statInfo.initNetworkEnv == NetworkEnv.Unknown) {
                statInfo.initNetworkEnv = newNetworkEnv;
            }
            long time = sinceChannelInit();
            statInfo.networkChangeEvents.add(new ChannelStatInfo.NetworkChangeEvent(this.currentNetworkEnv, newNetworkEnv, time));
            this.currentNetworkEnv = newNetworkEnv;
            // Duration stats and interface stats are refreshed with the new environment and the
            // current network type, all at the same timestamp.
            refreshWifiAndCellular(newNetworkEnv, this.currentNetworkType, time);
            updateNetworkInterfaceDetected(NetworkType.Wifi, NetworkEnv.hasWifi(newNetworkEnv), time);
            updateNetworkInterfaceDetected(NetworkType.Cellular, NetworkEnv.hasCellular(newNetworkEnv), time);
        }

        private void updateNetworkInterfaceDetected(NetworkType type, boolean detected, long time) {
            // A detected interface gets its stat once, with firstCreateTime fixed, and
            // lastCreateTime moves on each detection. A lost interface adds the span since
            // lastCreateTime to totalDuration and maxDuration. Example: created at 1000 and lost
            // at 5000 adds 4000. An interface never seen has no stat, so nothing is recorded.
            ChannelStatInfo.NetworkInterfaceStat stat = statInfo.networkInterfaceStats.get(type);
            if (detected) {
                if (stat == null) {
                    stat = new ChannelStatInfo.NetworkInterfaceStat(type);
                    stat.firstCreateTime = time;
                    statInfo.networkInterfaceStats.put(type, stat);
                }
                stat.lastCreateTime = time;
            } else if (stat != null) {
                stat.lastDestroyTime = time;
                long duration = stat.lastDestroyTime - stat.lastCreateTime;
                if (duration > stat.maxDuration) {
                    stat.maxDuration = duration;
                }
                stat.totalDuration += duration;
            }
        }

        public void onDtlsStart() {
            // Zero means not recorded, and sinceChannelInit never returns 0, so only the first
            // call is kept; the same holds for the success and error times below.
            if (statInfo.dtlsStartTime == 0) {
                statInfo.dtlsStartTime = sinceChannelInit();
            }
        }

        public void onDtlsSuccess() {
            if (statInfo.dtlsSuccessTime == 0) {
                statInfo.dtlsSuccessTime = sinceChannelInit();
            }
        }

        public void onDtlsError() {
            if (statInfo.dtlsFailTime == 0) {
                statInfo.dtlsFailTime = sinceChannelInit();
            }
        }

        public void onConnectionSelect(NetworkType type, PortType portType) {
            long time = sinceChannelInit();
            // The first selection is recorded once and also marks the DTLS start time.
            if (statInfo.firstConnectionSelectStat == null) {
                statInfo.firstConnectionSelectStat = new ChannelStatInfo.ConnectionCommonEventStat(this.currentNetworkEnv, type, portType, time);
                onDtlsStart();
            }
            // A network type that differs from the previous selection (null before the first one)
            // is logged and refreshes the Wifi and Cellular durations.
            NetworkType oldNetwork = currentIceSelection == null ? null : currentIceSelection.networkType;
            if (oldNetwork != type) {
                statInfo.networkSelectEvents.add(new ChannelStatInfo.NetworkSelectEvent(oldNetwork, type, time));
                refreshWifiAndCellular(this.currentNetworkEnv, type, time);
            }
            // Relay and direct durations are exclusive: starting one stops the other at the same
            // timestamp.
            boolean isRelay = (portType == PortType.Relay);
            if (isRelay) {
                statInfo.relayConnectionDurationStat.start(time);
                statInfo.directConnectionDurationStat.stop(time);
            } else {
                statInfo.directConnectionDurationStat.start(time);
                statInfo.relayConnectionDurationStat.stop(time);
            }
            IceSelection iceSelection = new IceSelection(type, portType);
            statInfo.iceSelectEvents.add(new ChannelStatInfo.IceSelectEvent(this.currentIceSelection, iceSelection, time));
            this.currentIceSelection = iceSelection;

            ChannelStatInfo.NetworkInterfaceStat networkInterfaceStat = statInfo.networkInterfaceStats.get(type);
            // Set once per interface; only interfaces already detected through updateNetworkEnv
            // have a stat.
            if (networkInterfaceStat != null && networkInterfaceStat.firstConnectionSelectTime <= 0) {
                networkInterfaceStat.firstConnectionSelectTime = time;
            }
            // A successful selection clears the time of the last ICE failure.
            statInfo.iceFailLastTime = 0;
        }

        private void refreshWifiAndCellular(NetworkEnv networkEnv, NetworkType type, long time) {
            // Per-type Wifi and Cellular connection durations are measured only while both
            // interfaces are present, and the selected type picks which one runs. Example:
            // WifiAndCellular with Cellular selected runs the combined and Cellular durations and
            // stops Wifi. Any other environment stops all three.
            if (networkEnv == NetworkEnv.WifiAndCellular) {
                statInfo.wifiAndCellularNetworkDurationStat.start(time);
                if (type == NetworkType.Wifi) {
                    statInfo.wifiConnectionDurationStat.start(time);
                } else {
                    statInfo.wifiConnectionDurationStat.stop(time);
                }
                if (type == NetworkType.Cellular) {
                    statInfo.cellularConnectionDurationStat.start(time);
                } else {
                    statInfo.cellularConnectionDurationStat.stop(time);
                }
            } else {
                statInfo.wifiAndCellularNetworkDurationStat.stop(time);
                statInfo.wifiConnectionDurationStat.stop(time);
                statInfo.cellularConnectionDurationStat.stop(time);
            }
        }

        public void onIceFailed() {
            // Connection durations stop on failure, while the combined Wifi-and-Cellular
            // environment duration keeps running.
            long time = sinceChannelInit();
            statInfo.wifiConnectionDurationStat.stop(time);
            statInfo.cellularConnectionDurationStat.stop(time);
            statInfo.relayConnectionDurationStat.stop(time);
            statInfo.directConnectionDurationStat.stop(time);
            statInfo.iceFailCount++;
            statInfo.iceFailLastTime = time;
        }

        public void onConnectionCreate(NetworkType type, PortType portType) {
            long time = sinceChannelInit();
            // Only the first created connection is kept as a summary, tagged with the environment
            // at that time.
            if (statInfo.firstConnectionCreateStat == null) {
                statInfo.firstConnectionCreateStat = new ChannelStatInfo.ConnectionCommonEventStat(this.currentNetworkEnv, type, portType, time);
            }
            ChannelStatInfo.NetworkInterfaceStat networkInterfaceStat = statInfo.networkInterfaceStats.get(type);
            if (networkInterfaceStat != null && networkInterfaceStat.firstConnectionCreateTime <= 0) {
                networkInterfaceStat.firstConnectionCreateTime = time;
            }
        }

        public void end() {
            // endTime keeps the value from the first call, so a repeated end does not move it.
            if (statInfo.endTime == 0) {
                statInfo.endTime = sinceChannelInit();
            }
            long time = sinceChannelInit();
            // Every known interface is closed and every duration stopped before the event is
            // built, so the emitted ChannelStatEvent holds the final spans.
            for (NetworkType networkType : statInfo.networkInterfaceStats.keySet()) {
                updateNetworkInterfaceDetected(networkType, false, time);
            }
            statInfo.wifiAndCellularNetworkDurationStat.stop(time);
            statInfo.wifiConnectionDurationStat.stop(time);
            statInfo.cellularConnectionDurationStat.stop(time);
            statInfo.relayConnectionDurationStat.stop(time);
            statInfo.directConnectionDurationStat.stop(time);

            statInfo.mediaPoorDurationStat.stop(time);
            statInfo.icePoorDurationStat.stop(time);
            statInfo.bothPoorDurationStat.stop(time);

            McsStatistic.onEvent(new ChannelStatEvent(statInfo));
        }

        public void updateIcePerformance(boolean isGoodNetwork) {
            this.iceState.performanceGood = isGoodNetwork;
            // ICE counts as poor for the stats if measured performance is bad or the ICE quality
            // is Poor; either one starts the poor duration.
            updateIcePoor(!this.iceState.performanceGood || iceState.networkQuality == NetworkQuality.Poor);
        }

        public void updateIceNetworkQuality(NetworkQuality newQuality) {
            this.iceState.setNetworkQuality(newQuality);
            updateIcePoor(!this.iceState.performanceGood || newQuality == NetworkQuality.Poor);
        }

        private void updateIcePoor(boolean isPoor) {
            long time = sinceChannelInit();
            if (isPoor) {
                statInfo.icePoorDurationStat.start(time);
            } else {
                statInfo.icePoorDurationStat.stop(time);
            }
            checkBothWeakState(time);
        }

        public void updateMediaNetworkQuality(NetworkQuality newQuality) {
            this.mediaState.setNetworkQuality(newQuality);
            long time = sinceChannelInit();
            // The media poor duration follows the classification directly, and the both-poor check
            // is rerun at the same timestamp.
            if (newQuality == NetworkQuality.Poor) {
                statInfo.mediaPoorDurationStat.start(time);
            } else {
                statInfo.mediaPoorDurationStat.stop(time);
            }
            checkBothWeakState(time);
        }

        private void checkBothWeakState(long time) {
            // Both-poor needs Poor media and ICE poor by either measure, the same rule
            // updateIcePoor uses.
            if (this.mediaState.networkQuality == NetworkQuality.Poor &&
                    (this.iceState.networkQuality == NetworkQuality.Poor || !this.iceState.performanceGood)) {
                statInfo.bothPoorDurationStat.start(time);
            } else {
                statInfo.bothPoorDurationStat.stop(time);
            }
        }

        long sinceChannelInit() {
            long time = SystemClock.elapsedRealtime() - this.channelInitAbsoluteTime;
            // 0 is mapped to 1 because several stats use 0 to mean unrecorded; a call in the same
            // millisecond as creation would otherwise look like it never happened.
            return time == 0 ? 1 : time;
        }

        void setNetworkType(NetworkType type) {
            this.currentNetworkType = type;
        }
    }

    /**
     * The flags start true, so a new channel counts as connected, writable and receiving until
     * events say otherwise; networkQuality stays null until the first classification.
     */
    static class IceState {
        public int iceLossRate;
        public NetworkQuality networkQuality;
        public boolean hasConnection = true;
        public boolean receiving = true;
        public boolean writable = true;
        public boolean performanceGood = true;

        public void setNetworkQuality(NetworkQuality networkQuality) {
            this.networkQuality = networkQuality;
        }

        public void setHasConnection(boolean hasConnection) {
            this.hasConnection = hasConnection;
        }

        public void setWritable(boolean writable) {
            this.writable = writable;
        }

        public void setReceiving(boolean receiving) {
            this.receiving = receiving;
        }

        public void setIceLossRate(int iceLossRate) {
            this.iceLossRate = iceLossRate;
        }
    }

    /**
     * Rates and RTTs read by the media classification; all start at 0, and networkQuality starts
     * null.
     */
    static class MediaState {
        public NetworkQuality networkQuality;
        public int neteqLossRate;
        public int audioNackRate;
        public int videoNackRate;
        public int transportLossRate;
        public int bweUplinkLossRate;
        public int iceRtt;
        public int bweRtt;

        public void setNetworkQuality(NetworkQuality networkQuality) {
            this.networkQuality = networkQuality;
        }

        public void setVideoNackRate(int videoNackRate) {
            this.videoNackRate = videoNackRate;
        }

        public void setAudioNackRate(int audioNackRate) {
            this.audioNackRate = audioNackRate;
        }

        public void setNeteqLossRate(int neteqLossRate) {
            this.neteqLossRate = neteqLossRate;
        }

        public void setTransportLossRatee(int transportLossRate) {
            this.transportLossRate = transportLossRate;
        }

        public void setBweUplinkLossRate(int bweUplinkLossRate) {
            this.bweUplinkLossRate = bweUplinkLossRate;
        }

        public void setBweRtt(int bweRtt) {
            this.bweRtt = bweRtt;
        }

        public void setIceRtt(int iceRtt) {
            this.iceRtt = iceRtt;
        }
    }
}
