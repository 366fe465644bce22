/*
 * The recorder's list of recorded video clips with one current clip (outside code of the video SDK,
 * written from its callers). The list is fixed once made, so a clip's position is also its stable
 * id. Making another clip current notifies property PROPERTY_CURRENT_INDEX to the observers.
 */
package com.taobao.taopai.business.record;

import androidx.databinding.BaseObservable;

import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.ArrayList;
import java.util.List;

public class VideoListModel extends BaseObservable {

    public static final int PROPERTY_CURRENT_INDEX = 13;

    private final List<VideoTrack> clips;
    private int currentIndex = -1;

    public VideoListModel(List<VideoTrack> clips) {
        this.clips = new ArrayList<>(clips);
    }

    public int getItemCount() {
        return clips.size();
    }

    public VideoTrack getItem(int position) {
        return clips.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isPositionSelected(int position) {
        return position == currentIndex;
    }

    public void setCurrentById(long id) {
        int index = (int) id;
        if (index < 0 || index >= clips.size() || index == currentIndex) {
            return;
        }
        currentIndex = index;
        notifyPropertyChanged(PROPERTY_CURRENT_INDEX);
    }
}
