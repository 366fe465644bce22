/*
 * Stand-in for the video SDK's clip manager of a recording project: the clips recorded so far,
 * each with its length; the recorder adds a clip when it has written one (the recorder engine is
 * not rebuilt here, so a session here records none).
 */
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;

import java.util.ArrayList;

public class TPClipManager {

    private final Project project;
    private final ArrayList<Long> clipDurations = new ArrayList<>();

    public TPClipManager(Project project) {
        this.project = project;
    }

    public void addClip(long durationMillis) {
        clipDurations.add(durationMillis);
    }

    public int getClipCount() {
        return clipDurations.size();
    }

    public long getDurationMillis() {
        long total = 0;
        for (long d : clipDurations) {
            total += d;
        }
        return total;
    }
}
