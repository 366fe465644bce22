/*
 * A meeting room (licence) the user can book or use: its id and name, capacity and duration, its
 * rights (free, expired, upgradable, definition), its owner, whether it is in use, the limit text
 * and the link to open for it. Parcelable so it can travel in intents.
 */
package com.alibaba.dingtalk.telebase.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfRoomObject implements Parcelable {

    public long roomId;
    public String name;
    public int capacity;
    public int durationMin;
    public boolean free;
    public boolean expired;
    public boolean canUpgrade;
    public boolean used;
    public String definition;
    public String jumpLink;
    public String limitContent;
    public long ownerId;
    public int ownerType;

    public ConfRoomObject() {
    }

    protected ConfRoomObject(Parcel in) {
        roomId = in.readLong();
        name = in.readString();
        capacity = in.readInt();
        durationMin = in.readInt();
        free = in.readByte() != 0;
        expired = in.readByte() != 0;
        canUpgrade = in.readByte() != 0;
        used = in.readByte() != 0;
        definition = in.readString();
        jumpLink = in.readString();
        limitContent = in.readString();
        ownerId = in.readLong();
        ownerType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomId);
        dest.writeString(name);
        dest.writeInt(capacity);
        dest.writeInt(durationMin);
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeByte((byte) (canUpgrade ? 1 : 0));
        dest.writeByte((byte) (used ? 1 : 0));
        dest.writeString(definition);
        dest.writeString(jumpLink);
        dest.writeString(limitContent);
        dest.writeLong(ownerId);
        dest.writeInt(ownerType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfRoomObject> CREATOR = new Creator<ConfRoomObject>() {
        @Override
        public ConfRoomObject createFromParcel(Parcel in) {
            return new ConfRoomObject(in);
        }

        @Override
        public ConfRoomObject[] newArray(int size) {
            return new ConfRoomObject[size];
        }
    };
}
