/*
 * Statistics of the long link that the meeting's system monitor reports: file downloads over the link
 * (LWPConnection marks each "/r/FileDown/get" request 0 when it is written and 1 when it succeeds), plus
 * upload and round-trip entries. A snapshot counts the downloads that entered running and those still
 * unanswered after a request's default timeout.
 */
package com.selrovel.protocol.android.log;

import android.os.SystemClock;

import com.selrovel.protocol.core.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LwpStat {

    private static final LwpStat INSTANCE = new LwpStat();

    /** Download request id -> time it was written (elapsed realtime). */
    private final Map<String, Long> pendingDownloads = new LinkedHashMap<>();
    private final List<UploadStat> uploadStats = new ArrayList<>();
    private final List<RTTStat> rttStats = new ArrayList<>();
    private int runningTimes;

    public static LwpStat getInstance() {
        return INSTANCE;
    }

    /** stat 0: the download request was written; stat 1: it was answered OK. */
    public synchronized void addDownloadStat(String requestId, int stat) {
        if (stat == 0) {
            runningTimes++;
            pendingDownloads.put(requestId, SystemClock.elapsedRealtime());
        } else {
            pendingDownloads.remove(requestId);
        }
    }

    public synchronized LwpStatSnapshot getStatSnapshot() {
        LwpStatSnapshot snapshot = new LwpStatSnapshot();
        snapshot.uploadStats = new ArrayList<>(uploadStats);
        snapshot.rttStats = new ArrayList<>(rttStats);
        DownloadSnapshot downloads = new DownloadSnapshot();
        long now = SystemClock.elapsedRealtime();
        downloads.downloadStats = new ArrayList<>();
        for (Iterator<Map.Entry<String, Long>> it = pendingDownloads.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> entry = it.next();
            DownloadStat stat = new DownloadStat();
            stat.requestId = entry.getKey();
            stat.timestamp = entry.getValue();
            downloads.downloadStats.add(stat);
            if (now - entry.getValue() > Request.DEFAULT_TIMEOUT) {
                downloads.overTimes++;
                it.remove();
            }
        }
        downloads.runningTimes = runningTimes;
        snapshot.downloadSnapshot = downloads;
        return snapshot;
    }

    public static class LwpStatSnapshot {
        public List<UploadStat> uploadStats;
        public DownloadSnapshot downloadSnapshot;
        public List<RTTStat> rttStats;
    }

    public static class DownloadSnapshot {
        public List<DownloadStat> downloadStats;
        public int overTimes;
        public int runningTimes;
    }

    public static class DownloadStat {
        public String requestId;
        public long timestamp;
    }

    public static class UploadStat {
        public int type;
        public long fileLen;
        public long timestamp;
    }

    public static class RTTStat {
        public long rtt;
        public long timestamp;
    }
}
