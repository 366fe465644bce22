/*
 * Lays media segments end to end on a timeline measured in microseconds, taking each segment's
 * inPoint and outPoint from a running total; toSingle just runs the callable given to setAction.
 * Segments appended as objects are added unchanged and do not move the running total.
 */
package com.taobao.taopai.media.task;

import com.taobao.taopai.media.MediaSegment;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import taurus.MediaDurationUtil;
import taurus.RxSingle;

public class SequenceBuilder {

    private final ArrayList<MediaSegment> segments = new ArrayList<>();
    private Callable<String> action;
    private long totalDurationUs;

    public SequenceBuilder setAction(Callable<String> action) {
        this.action = action;
        return this;
    }

    public RxSingle<String> toSingle() {
        RxSingle<String> single;
        single = RxSingle.fromCallable(action);
        return single;
    }

    public MediaSegment[] getSegments() {
        return segments.toArray(new MediaSegment[0]);
    }

    public SequenceBuilder append(String... argv) throws Exception {
        for (String url : argv) {
            // Duration is probed in milliseconds for each path and converted to microseconds, e.g.
            // 2000 ms becomes 2,000,000 µs.
            long duration = MediaDurationUtil.getDurationMs(url);

            long d = TimeUnit.MILLISECONDS.toMicros(duration);

            append(url, d);
        }

        return this;
    }

    public SequenceBuilder append(MediaSegment... argv) {
        for (MediaSegment s : argv) {
            segments.add(s);
        }

        return this;
    }

    public void append(String path, long duration) {
        MediaSegment segment = new MediaSegment();
        segment.path = path;
        segment.startTime = 0;

        // Example: appending 2,000,000 then 3,000,000 µs yields [0, 2,000,000] and [2,000,000,
        // 5,000,000].
        segment.inPoint = totalDurationUs;
        totalDurationUs += duration;
        segment.outPoint = totalDurationUs;

        segments.add(segment);
    }

    public void append(String path, long startTime, long duration) {

        MediaSegment segment = new MediaSegment();
        segment.path = path;
        segment.startTime = startTime;
        segment.inPoint = totalDurationUs;
        totalDurationUs += duration;
        segment.outPoint = totalDurationUs;

        segments.add(segment);
    }

    public void clear() {
        // The running total is reset too, so the next segment starts at zero again.
        segments.clear();
        totalDurationUs = 0;
    }
}
