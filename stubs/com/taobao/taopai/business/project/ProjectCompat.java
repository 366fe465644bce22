/*
 * Stand-in for the maker's video SDK (served by no registry here): reads and makes the tracks of a
 * project's document. Tracks are searched depth first, in document order.
 */
package com.taobao.taopai.business.project;

import android.text.TextUtils;

import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.ArrayList;
import java.util.List;

import taurus.Node;
import taurus.RangeTimeEdit;
import taurus.TimeEdit;
import taurus.TrackDocument;

public class ProjectCompat {

    /**
     * @return the project's (first) music track, or null when it has none
     */
    public static AudioTrack getAudioTrack(Project project) {
        return findByType(project.getDocument().getDocumentElement(), AudioTrack.class);
    }

    /**
     * An absent track, or one with no file, plays nothing.
     */
    public static boolean isEmpty(AudioTrack track) {
        return track == null || TextUtils.isEmpty(track.getPath());
    }

    /**
     * Where in its file the track starts playing, in milliseconds: the start of its range, or 0
     * when it plays the file from the start.
     */
    public static float getAudioTimeRangeStartMillis(AudioTrack track) {
        TimeEdit timeEdit = track.getTimeEdit();
        if (timeEdit instanceof RangeTimeEdit) {
            return ((RangeTimeEdit) timeEdit).getRangeStart() * 1000;
        }
        return 0;
    }

    /**
     * @return the index-th video clip of the project, or null when it has fewer
     */
    public static VideoTrack getVideoTrackByIndex(Project project, int index) {
        List<VideoTrack> tracks = new ArrayList<>();
        collect(project.getDocument().getDocumentElement(), VideoTrack.class, tracks);
        return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }

    /**
     * @return the first node of the type at or under root, or null
     */
    public static <T> T findByType(Node root, Class<T> type) {
        if (root == null) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (Node child : root.getChildNodes()) {
            T found = findByType(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static AudioTrack createAudioTrack() {
        return new AudioTrack();
    }

    public static void setAudioTypeId(AudioTrack track, int typeId) {
        track.setAudioTypeId(typeId);
    }

    public static void setTrackTid(Track track, String tid) {
        track.setTid(tid);
    }

    public static TrackDocument createDocument() {
        return new DefaultTixelDocument(null, null);
    }

    private static <T> void collect(Node node, Class<T> type, List<T> out) {
        if (node == null) {
            return;
        }
        if (type.isInstance(node)) {
            out.add(type.cast(node));
        }
        for (Node child : node.getChildNodes()) {
            collect(child, type, out);
        }
    }
}
