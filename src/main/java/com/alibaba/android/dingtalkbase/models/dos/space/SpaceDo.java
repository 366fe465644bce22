/*
 * A file or folder in the cloud space as a message attachment and as the data handed between
 * space screens: where it lives (space, file and org ids), its name, size and type ("file" or
 * "folder"), whether it is encrypted, and for pictures and videos their size and duration. It
 * crosses screens and processes as a Parcelable.
 */
package com.alibaba.android.dingtalkbase.models.dos.space;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceDo implements Parcelable {

    public String spaceId;
    public String fileId;
    public String fileName;
    public long fileSize;
    public String fileType;
    /** "file" or "folder". */
    public String type;
    public String orgId;
    public int isEncrypt;
    public int picWidth;
    public int picHeight;
    public long duration;
    /** The folder path of the entry in its space (a chosen folder). */
    public String path;

    public SpaceDo() {
    }

    protected SpaceDo(Parcel in) {
        spaceId = in.readString();
        fileId = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
        fileType = in.readString();
        type = in.readString();
        orgId = in.readString();
        isEncrypt = in.readInt();
        picWidth = in.readInt();
        picHeight = in.readInt();
        duration = in.readLong();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceId);
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(fileType);
        dest.writeString(type);
        dest.writeString(orgId);
        dest.writeInt(isEncrypt);
        dest.writeInt(picWidth);
        dest.writeInt(picHeight);
        dest.writeLong(duration);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpaceDo> CREATOR = new Creator<SpaceDo>() {
        @Override
        public SpaceDo createFromParcel(Parcel in) {
            return new SpaceDo(in);
        }

        @Override
        public SpaceDo[] newArray(int size) {
            return new SpaceDo[size];
        }
    };
}
