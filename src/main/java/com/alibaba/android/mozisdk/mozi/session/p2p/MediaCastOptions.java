/*
 * How a peer-to-peer media cast (screen projection) sends its video: frame size, frame rate and
 * the highest bitrate in kbps. It travels inside a Parcelable CreateConfRequest.
 */
package com.alibaba.android.mozisdk.mozi.session.p2p;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaCastOptions implements Parcelable {

    public int width;
    public int height;
    public int fps;
    public int maxBitrateKbps;

    public MediaCastOptions() {
    }

    protected MediaCastOptions(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        fps = in.readInt();
        maxBitrateKbps = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(fps);
        dest.writeInt(maxBitrateKbps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaCastOptions> CREATOR = new Creator<MediaCastOptions>() {
        @Override
        public MediaCastOptions createFromParcel(Parcel in) {
            return new MediaCastOptions(in);
        }

        @Override
        public MediaCastOptions[] newArray(int size) {
            return new MediaCastOptions[size];
        }
    };
}
