/*
 * Reads audio send and receive stats from the client's stats callbacks and reports them as
 * metrics. Only channel_stats entries are used: remoteUserId "mcu" means receive, and a blank id
 * means send. It keeps the lowest per-report attr_max_volume for each direction, starting from
 * 127, plus the latest receive loss rate and the length of the current full-loss streak.
 * reportMetrics() writes all four as doubles.
 */
package taurus;

import java.util.Map;

import org.json.JSONObject;

import owt.base.utils.LogData;
import owt.base.utils.SdkStats;
import owt.base.utils.SdkStatsList;
import owt.conference.api.OwtClientInterface;

public class AudioStatsMonitor extends BaseStreamListener {

    /**
     * Starting value for both volume fields, reported as is if no matching stats arrive.
     */
    private static final int MAX_VOLUME = 127;
    /**
     * Reports lasting this long or less leave recvLossRate unchanged.
     */
    private static final long MIN_DURATION_MS = 1500;

    /**
     * Only ever lowered, to the smallest attr_max_volume seen in a send report.
     */
    private int maxSendVolume = MAX_VOLUME;

    private int maxRecvVolume = MAX_VOLUME;

    private McsClient client;

    /**
     * Loss rate of the latest receive report longer than MIN_DURATION_MS.
     */
    private double recvLossRate = 0.0f;

    // full loss continuous duration
    private long fullLossDurationMs = 0;

    public AudioStatsMonitor() {
    }

    @Deprecated
    public AudioStatsMonitor(McsClient client) {
        bindClient(client);
    }

    /**
     * Each call adds another stats listener to the client.
     */
    private void bindClient(McsClient client){
        this.client = client;
        this.client.addEventListener(new OwtClientInterface.StatsCallback() {
            @Override
            public void onStats(SdkStatsList stats) {
                dispatchStats(stats);
            }
        });
    }

    @Override
    public void setSession(McsClient session) {
        super.setSession(session);
        // Lazy-load path for the no-argument constructor.
        if (LazyLoadUtils.isLazyLoadEnabledForStream(session)){
            bindClient(session);
        }
    }

    /**
     * Entries in other categories, or with any other remoteUserId, are ignored.
     */
    private void dispatchStats(SdkStatsList statsList) {
        for (SdkStats stats: statsList.getStatsList()) {
            if (StringUtils3.equalsSafe((String) stats.getBizCatgory().get("logCatgory"), "channel_stats")) {
                if (StringUtils3.equalsSafe((String) stats.getBizCatgory().get("remoteUserId"), "mcu")) {
                    handleRecvStats(stats);
                } else if (StringUtils3.isBlank((String) stats.getBizCatgory().get("remoteUserId"))) {
                    handleSendStats(stats);
                }
            }
        }
    }

    private void handleSendStats(SdkStats stats) {
        if (stats == null || stats.getLogs() == null) {
            return;
        }

        for (LogData log: stats.getLogs()) {
            if (log != null && log.getLog() != null) {
                if (StringUtils3.equalsSafe(log.getLog().optString("module"), "audio_send_stream")) {
                    reportStats(log.getLog());
                }
            }
        }
    }

    /**
     * Only "stats" events count. A missing attr_max_volume reads as 0 and pulls the value down to
     * 0.
     */
    private void reportStats(JSONObject data) {
        if (data == null) {
            return;
        }

        if (StringUtils3.equalsSafe(data.optString("event"), "stats")) {
            JSONObject attr = data.optJSONObject("attr");
            if (attr != null) {
                int curMaxVolume = attr.optInt("attr_max_volume");
                if (curMaxVolume < maxSendVolume) {
                    maxSendVolume = curMaxVolume;
                }
            }
        }
    }

    private void parseRecvStats(JSONObject data) {
        if (data == null) {
            return;
        }

        if (StringUtils3.equalsSafe(data.optString("event"), "stats")) {
            JSONObject attr = data.optJSONObject("attr");
            if (attr != null) {
                int recvMaxVolume = attr.optInt("attr_max_volume");
                if (recvMaxVolume < maxRecvVolume) {
                    maxRecvVolume = recvMaxVolume;
                }

                long durationMs = attr.optLong("attr_duration_ms");

                // Defaults to 0.0 when the key is missing.
                double curLossRate = attr.optDouble("attr_recv_lossrate", 0.0f);

                if (durationMs > MIN_DURATION_MS) {
                    recvLossRate = curLossRate;
                }

                // Counts only consecutive full-loss reports. For example, 2000 ms at 1.0 followed
                // by 2000 ms at 1.0 gives 4000; a following report at 0.5 resets it to 0.
                if (curLossRate == 1.0f) {
                    fullLossDurationMs += durationMs;
                } else {
                    fullLossDurationMs = 0;
                }
            }
        }
    }

    private void handleRecvStats(SdkStats stats) {
        if (stats == null || stats.getLogs() == null) {
            return;
        }

        for (LogData log: stats.getLogs()) {
            if (log != null && log.getLog() != null) {
                if (StringUtils3.equalsSafe(log.getLog().optString("module"), "audio_recv_stream")) {
                    parseRecvStats(log.getLog());
                }
            }
        }
    }

    public int getMaxSendVolume() {
        return maxSendVolume;
    }

    public int getMaxRecvVolume() {
        return maxRecvVolume;
    }

    @Override
    public void reportMetrics(Map<String, String> basic, Map<String, Double> vals) {
        super.reportMetrics(basic, vals);
        if (vals != null) {
            vals.put("audio_send_max_volume", (double) getMaxSendVolume());
            vals.put("audio_recv_max_volume", (double) getMaxRecvVolume());
            vals.put("audio_recv_loss_rate", recvLossRate);
            vals.put("audio_full_loss_duration", (double) fullLossDurationMs);
        }
    }
}
