/*
 * What the conference page is started for: creating a conference (createConfIntent) or joining
 * one (joinConfIntent); one of the two is set. It travels in the start intent as "conf-action".
 */
package com.alibaba.android.teleconf.mozi.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class TeleConfIntentAction implements Parcelable {

    public CreateConfIntent createConfIntent;
    public JoinConfIntent joinConfIntent;

    public TeleConfIntentAction() {
    }

    protected TeleConfIntentAction(Parcel in) {
        createConfIntent = in.readParcelable(CreateConfIntent.class.getClassLoader());
        joinConfIntent = in.readParcelable(JoinConfIntent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(createConfIntent, flags);
        dest.writeParcelable(joinConfIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeleConfIntentAction> CREATOR = new Creator<TeleConfIntentAction>() {
        @Override
        public TeleConfIntentAction createFromParcel(Parcel in) {
            return new TeleConfIntentAction(in);
        }

        @Override
        public TeleConfIntentAction[] newArray(int size) {
            return new TeleConfIntentAction[size];
        }
    };
}
