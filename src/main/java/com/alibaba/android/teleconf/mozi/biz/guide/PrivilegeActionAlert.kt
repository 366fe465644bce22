/*
 * Holds a privilege guide alert's title, message and buttons, and moves it across Android Parcels.
 * writeToParcel writes title, message and then buttons. The Parcel constructor reads them back in
 * that same order, so the two must change together. CREATOR is what the platform calls to rebuild
 * the object.
 */
package com.alibaba.android.teleconf.mozi.biz.guide

import android.os.Parcel
import android.os.Parcelable

/**
 * @description: 权益导购弹窗数据
 */
class PrivilegeActionAlert(
        val title: String?,
        val msg: String?,
        val buttons: List<PrivilegeActionAlertButton>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(PrivilegeActionAlertButton.CREATOR))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(msg)
        // A null button list is written as a null marker, and createTypedArrayList then returns
        // null rather than an empty list.
        parcel.writeTypedList(buttons)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = PrivilegeActionAlertCreator()
    }

    class PrivilegeActionAlertCreator : Parcelable.Creator<PrivilegeActionAlert> {
        override fun createFromParcel(parcel: Parcel): PrivilegeActionAlert {
            return PrivilegeActionAlert(parcel)
        }

        override fun newArray(size: Int): Array<PrivilegeActionAlert?> {
            return arrayOfNulls(size)
        }
    }
}
