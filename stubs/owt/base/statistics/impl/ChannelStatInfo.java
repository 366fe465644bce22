/*
 * Stand-in for the conference media engine's (OWT) per-channel connection record, which no
 * registry serves: times in milliseconds since the channel started (0 when not recorded) for DTLS,
 * ICE failures and the end; how long each network, path and quality state lasted; every network
 * and ICE change; and per network interface when it came and went.
 */
package owt.base.statistics.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import owt.base.IceSelection;
import owt.base.NetworkEnv;
import owt.base.NetworkType;
import owt.base.PortType;

public class ChannelStatInfo {

    /** Total time a state lasted: start and stop may repeat; only a started span is counted. */
    public static class DurationStat {
        public long duration;
        private long startTime = -1;

        public void start(long time) {
            if (startTime < 0) {
                startTime = time;
            }
        }

        public void stop(long time) {
            if (startTime >= 0) {
                duration += time - startTime;
                startTime = -1;
            }
        }
    }

    /** When a network interface was first and last seen, lost, and first used. */
    public static class NetworkInterfaceStat {
        public final NetworkType networkType;
        public long firstCreateTime;
        public long lastCreateTime;
        public long lastDestroyTime;
        public long totalDuration;
        public long maxDuration;
        public long firstConnectionCreateTime;
        public long firstConnectionSelectTime;

        public NetworkInterfaceStat(NetworkType networkType) {
            this.networkType = networkType;
        }
    }

    /** The first connection created or selected: environment, network, candidate type, time. */
    public static class ConnectionCommonEventStat {
        public final NetworkEnv networkEnv;
        public final NetworkType networkType;
        public final PortType portType;
        public final long time;

        public ConnectionCommonEventStat(NetworkEnv networkEnv, NetworkType networkType, PortType portType, long time) {
            this.networkEnv = networkEnv;
            this.networkType = networkType;
            this.portType = portType;
            this.time = time;
        }
    }

    /** A change of network environment; from and to are the environments' names. */
    public static class NetworkChangeEvent {
        public final String from;
        public final String to;
        public final long time;

        public NetworkChangeEvent(NetworkEnv from, NetworkEnv to, long time) {
            this.from = String.valueOf(from);
            this.to = String.valueOf(to);
            this.time = time;
        }
    }

    public static class NetworkSelectEvent {
        public final NetworkType from;
        public final NetworkType to;
        public final long time;

        public NetworkSelectEvent(NetworkType from, NetworkType to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    public static class IceSelectEvent {
        public final IceSelection from;
        public final IceSelection to;
        public final long time;

        public IceSelectEvent(IceSelection from, IceSelection to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    public String channelId;
    public String channelType;
    public NetworkEnv initNetworkEnv;
    public long endTime;
    public long dtlsStartTime;
    public long dtlsSuccessTime;
    public long dtlsFailTime;
    public int iceFailCount;
    public long iceFailLastTime;
    public ConnectionCommonEventStat firstConnectionCreateStat;
    public ConnectionCommonEventStat firstConnectionSelectStat;
    public final DurationStat wifiConnectionDurationStat = new DurationStat();
    public final DurationStat cellularConnectionDurationStat = new DurationStat();
    public final DurationStat wifiAndCellularNetworkDurationStat = new DurationStat();
    public final DurationStat relayConnectionDurationStat = new DurationStat();
    public final DurationStat directConnectionDurationStat = new DurationStat();
    public final DurationStat icePoorDurationStat = new DurationStat();
    public final DurationStat mediaPoorDurationStat = new DurationStat();
    public final DurationStat bothPoorDurationStat = new DurationStat();
    public final Map<NetworkType, NetworkInterfaceStat> networkInterfaceStats = new HashMap<>();
    public final List<NetworkChangeEvent> networkChangeEvents = new ArrayList<>();
    public final List<NetworkSelectEvent> networkSelectEvents = new ArrayList<>();
    public final List<IceSelectEvent> iceSelectEvents = new ArrayList<>();

    @Override
    public String toString() {
        return "ChannelStatInfo{" + channelId + ", " + channelType + ", end=" + endTime + ", dtls=" + dtlsStartTime
                + "/" + dtlsSuccessTime + "/" + dtlsFailTime + ", iceFail=" + iceFailCount + "}";
    }
}
