/*
 * Converts OWT and WebRTC types into the SDK's own network quality, network type and statistic
 * event types. Each enum mapping falls back to Unknown for null or for any value it does not list.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.NetworkQuality;
import com.alibaba.android.mozisdk.conf.NetworkType;
import com.alibaba.android.mozisdk.statistic.Event;

import org.webrtc.mozi.McsEvent;

import owt.base.RemoteStream;

public class NetworkMapper {

    public static NetworkQuality toNetworkQualityFromState(RemoteStream.ReceivingState state) {
        // Receiving maps to Good and NotReceiving maps to Poor.
        if (state == RemoteStream.ReceivingState.Receiving) {
            return NetworkQuality.Good;
        } else if (state == RemoteStream.ReceivingState.NotReceiving) {
            return NetworkQuality.Poor;
        } else {
            return NetworkQuality.Unknown;
        }
    }

    public static NetworkQuality toNetworkQuality(owt.base.NetworkQuality quality) {
        if (quality == owt.base.NetworkQuality.Good) {
            return NetworkQuality.Good;
        } else if (quality == owt.base.NetworkQuality.Poor) {
            return NetworkQuality.Poor;
        } else {
            return NetworkQuality.Unknown;
        }
    }

    public static NetworkType toNetworkType(owt.base.NetworkType type) {
        if (type == owt.base.NetworkType.Wifi) {
            return NetworkType.Wifi;
        } else if (type == owt.base.NetworkType.Cellular) {
            return NetworkType.Cellular;
        } else if (type == owt.base.NetworkType.VPN) {
            return NetworkType.VPN;
        } else {
            return NetworkType.Unknown;
        }
    }

    /**
     * Returns null for null input. Otherwise it copies the code and level, both cast to int, along
     * with the description and attributes into a new Event.
     */
    public static Event toStatisticEvent(McsEvent origin) {
        if (origin == null) {
            return null;
        }
        Event event = new Event();
        event.setCode((int) origin.getCode());
        // The numeric level is turned into an EventLevel through Event.EventLevel.parse.
        event.setLevel(Event.EventLevel.parse((int) origin.getLevel()));
        event.setMessage(origin.getDesc());
        event.setAttr(origin.getAttr());
        return event;
    }
}
