/*
 * Carries what a vote page needs (a numeric type, the address loaded in a web view, two visibility
 * flags, a title and a process type) as a mutable bean. It can be passed as a Parcelable or
 * through Java serialization. The Parcel path writes and reads the fields by position, so
 * writeToParcel and the Parcel constructor must list them in the same order.
 */
package com.jalrovik.uisdk.vote;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * description：投票页面数据
 */
public class VoteEntity implements Parcelable, Serializable {
    private int voteType;
    private String webViewUrl;
    private boolean isBarVisible;
    private boolean isViewVisible;
    private String title;
    private String processType;

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public boolean isBarVisible() {
        return isBarVisible;
    }

    public void setBarVisible(boolean barVisible) {
        isBarVisible = barVisible;
    }

    public boolean isViewVisible() {
        return isViewVisible;
    }

    public void setViewVisible(boolean viewVisible) {
        isViewVisible = viewVisible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public VoteEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.voteType);
        dest.writeString(this.webViewUrl);
        // Each boolean takes one byte, 1 or 0; the reading constructor maps any non-zero byte back
        // to true.
        dest.writeByte(this.isBarVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isViewVisible ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.processType);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A field that is added to one method but not
     * the other, or moved, shifts every later read. String fields come back null if null was
     * written.
     */
    protected VoteEntity(Parcel in) {
        this.voteType = in.readInt();
        this.webViewUrl = in.readString();
        this.isBarVisible = in.readByte() != 0;
        this.isViewVisible = in.readByte() != 0;
        this.title = in.readString();
        this.processType = in.readString();
    }

    public static final Parcelable.Creator<VoteEntity> CREATOR = new Parcelable.Creator<VoteEntity>() {
        @Override
        public VoteEntity createFromParcel(Parcel source) {
            return new VoteEntity(source);
        }

        @Override
        public VoteEntity[] newArray(int size) {
            return new VoteEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
