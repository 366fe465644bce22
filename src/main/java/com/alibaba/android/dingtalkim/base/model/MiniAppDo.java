/*
 * A data object of the app (Mini App Do) that its views and services pass around: it carries
 * mdVersion, miniAppContent, miniAppIcon, miniAppImg, miniAppLink, miniAppName, miniAppTitle.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MiniAppDo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public Integer mdVersion;
    public String miniAppContent;
    public String miniAppIcon;
    public String miniAppImg;
    public String miniAppLink;
    public String miniAppName;
    public String miniAppTitle;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<MiniAppDo> CREATOR = new Creator<MiniAppDo>() {
        @Override
        public MiniAppDo createFromParcel(Parcel source) {
            return (MiniAppDo) source.readSerializable();
        }

        @Override
        public MiniAppDo[] newArray(int size) {
            return new MiniAppDo[size];
        }
    };
}
