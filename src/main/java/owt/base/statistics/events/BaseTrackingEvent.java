/*
 * Base for tracking events: a subclass hands an EventInfo (optional module, event type, level and
 * attribute JSON) to the constructor, and toStatsContent later turns it into a StatsContent. The
 * static buildAttrs overloads build that attribute JSON for one to seven key/value pairs,
 * prefixing every key with "attr_". EventInfo fields are final, so only the two timestamps differ
 * between conversions of the same event.
 */
package owt.base.statistics.events;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.StatsContent;
import org.webrtc.mozi.WebRTCStatistics;

import owt.base.CheckCondition;

import taurus.EventTrackerFactory;

/**
 * 埋点事件抽象类
 * 统一将事件属性转换为 {@link StatsContent}
 */
public abstract class BaseTrackingEvent {
    /**
     * Set once by the constructor and only read by toStatsContent.
     */
    private final EventInfo eventInfo;

    /**
     * 转为 SDK 内部统计数据格式
     *
     * @param module 埋点事件默认模块名
     * @return {@link StatsContent}
     */
    public StatsContent toStatsContent(String module) {
        // Both timestamps are taken at conversion time, not at construction: one from the WebRTC
        // statistics clock, one from the wall clock. The event's own module is used when set;
        // orElse otherwise takes the caller's default, so an EventInfo built without a module
        // reports whatever module the tracker passes in.
        return new StatsContent(getWebRtcTimestamp(), System.currentTimeMillis(),
                eventInfo.module.orElse(module), eventInfo.eventType, eventInfo.level, eventInfo.attributes);
    }

    public BaseTrackingEvent(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    /**
     * 构建属性 JSON，每个键加上 "attr_" 前缀
     */
    protected static <V> JSONObject buildAttrs(String k1, V v1) {
        // Example: buildAttrs("options", "a") gives {"attr_options":"a"}. A JSONException from put
        // is handed to DCHECK and the object is still returned. With org.json, a null value
        // removes the key instead of storing null.
        JSONObject jStr = new JSONObject();
        try {
            String jK1 = "attr_" + k1;
            jStr.put(jK1, v1);
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }

        return jStr;
    }

    /**
     * All values share one type parameter V, so mixed value types make V infer to a common
     * supertype. Keys are written in order, so a repeated key keeps the later value.
     */
    protected static <V> JSONObject buildAttrs(String k1, V v1, String k2, V v2) {
        JSONObject jStr = new JSONObject();
        try {
            String jK1 = "attr_" + k1;
            jStr.put(jK1, v1);

            String jK2 = "attr_" + k2;
            jStr.put(jK2, v2);
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }

        return jStr;
    }

    /**
     * All puts share one try block, so a failure at any put skips the remaining ones and the
     * returned object lacks the later keys.
     */
    protected static <V> JSONObject buildAttrs(String k1, V v1, String k2, V v2, String k3, V v3) {
        JSONObject jStr = new JSONObject();
        try {
            String jK1 = "attr_" + k1;
            jStr.put(jK1, v1);

            String jK2 = "attr_" + k2;
            jStr.put(jK2, v2);

            String jK3 = "attr_" + k3;
            jStr.put(jK3, v3);

        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }

        return jStr;
    }

    /**
     * Same pattern for four pairs; order of the arguments is the order of the puts.
     */
    protected static <V> JSONObject buildAttrs(String k1, V v1, String k2, V v2, String k3, V v3, String k4, V v4) {
        JSONObject jStr = new JSONObject();
        try {
            String jK1 = "attr_" + k1;
            jStr.put(jK1, v1);

            String jK2 = "attr_" + k2;
            jStr.put(jK2, v2);

            String jK3 = "attr_" + k3;
            jStr.put(jK3, v3);

            String jK4 = "attr_" + k4;
            jStr.put(jK4, v4);

        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }

        return jStr;
    }

    /**
     * Same pattern for five pairs.
     */
    protected static <V> JSONObject buildAttrs(String k1, V v1, String k2, V v2, String k3, V v3, String k4, V v4, String k5, V v5) {
        JSONObject jStr = new JSONObject();
        try {
            String jK1 = "attr_" + k1;
            jStr.put(jK1, v1);

            String jK2 = "attr_" + k2;
            jStr.put(jK2, v2);

            String jK3 = "attr_" + k3;
            jStr.put(jK3, v3);

            String jK4 = "attr_" + k4;
            jStr.put(jK4, v4);

            String jK5 = "attr_" + k5;
            jStr.put(jK5, v5);
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }

        return jStr;
    }

    /**
     * Same pattern for six pairs.
     */
    protected static <V> JSONObject buildAttrs(String k1, V v1, String k2, V v2, String k3, V v3, String k4, V v4, String k5, V v5, String k6, V v6) {
        JSONObject jStr = new JSONObject();
        try {
            String jK1 = "attr_" + k1;
            jStr.put(jK1, v1);

            String jK2 = "attr_" + k2;
            jStr.put(jK2, v2);

            String jK3 = "attr_" + k3;
            jStr.put(jK3, v3);

            String jK4 = "attr_" + k4;
            jStr.put(jK4, v4);

            String jK5 = "attr_" + k5;
            jStr.put(jK5, v5);

            String jK6 = "attr_" + k6;
            jStr.put(jK6, v6);
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }

        return jStr;
    }

    /**
     * Same pattern for seven pairs, the largest count offered; more attributes need another
     * overload or a hand-built JSONObject.
     */
    protected static <V> JSONObject buildAttrs(String k1, V v1, String k2, V v2, String k3, V v3, String k4, V v4, String k5, V v5, String k6, V v6, String k7, V v7) {
        JSONObject jStr = new JSONObject();
        try {
            String jK1 = "attr_" + k1;
            jStr.put(jK1, v1);

            String jK2 = "attr_" + k2;
            jStr.put(jK2, v2);

            String jK3 = "attr_" + k3;
            jStr.put(jK3, v3);

            String jK4 = "attr_" + k4;
            jStr.put(jK4, v4);

            String jK5 = "attr_" + k5;
            jStr.put(jK5, v5);

            String jK6 = "attr_" + k6;
            jStr.put(jK6, v6);

            String jK7 = "attr_" + k7;
            jStr.put(jK7, v7);
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }

        return jStr;
    }


    /**
     * Statistics-clock time, kept separate from the wall-clock value that toStatsContent also
     * records.
     */
    private long getWebRtcTimestamp() {
        return WebRTCStatistics.getTimestamp();
    }

    /**
     * The constructors chain down to the four-argument one; the shorter ones pass null for module
     * and attributes, so attributes may be null and module always goes through
     * EventTrackerFactory.of.
     */
    public static class EventInfo {
        private final EventTrackerFactory<String> module;
        private final String eventType;
        private final long level;
        private final JSONObject attributes;

        public EventInfo(String eventType, long level) {
            this(eventType, level, null);
        }

        public EventInfo(String eventType, long level, JSONObject attributes) {
            this(null, eventType, level, attributes);
        }

        public EventInfo(String module, String eventType, long level, JSONObject attributes) {
            // The shorter constructors pass null here, and toStatsContent depends on orElse to
            // replace that with its default module.
            this.module = EventTrackerFactory.of(module);
            this.eventType = eventType;
            this.level = level;
            this.attributes = attributes;
        }
    }
}
