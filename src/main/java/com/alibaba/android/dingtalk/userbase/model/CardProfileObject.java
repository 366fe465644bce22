/*
 * A business card profile as the app passes it around (FriendObject.card): the organization on the card and the
 * holder's job position, converted from and to the user service's CardProfileModel and parcelled with its friend.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.CardProfileModel;

import java.io.Serializable;

public class CardProfileObject implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    public String orgName;
    public String jobPosition;

    public CardProfileObject() {
    }

    protected CardProfileObject(Parcel in) {
        orgName = in.readString();
        jobPosition = in.readString();
    }

    public static CardProfileObject fromIdl(CardProfileModel idlModel) {
        if (idlModel == null) {
            return null;
        }
        CardProfileObject object = new CardProfileObject();
        object.orgName = idlModel.orgName;
        object.jobPosition = idlModel.jobPosition;
        return object;
    }

    public CardProfileModel toIdl() {
        CardProfileModel idlModel = new CardProfileModel();
        idlModel.orgName = orgName;
        idlModel.jobPosition = jobPosition;
        return idlModel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgName);
        dest.writeString(jobPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardProfileObject> CREATOR = new Creator<CardProfileObject>() {
        @Override
        public CardProfileObject createFromParcel(Parcel in) {
            return new CardProfileObject(in);
        }

        @Override
        public CardProfileObject[] newArray(int size) {
            return new CardProfileObject[size];
        }
    };
}
