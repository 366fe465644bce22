/*
 * Carries one alert button's name, schema and style, and is Parcelable so it can travel inside
 * PrivilegeActionAlert's typed list. The Parcel constructor reads the three strings in exactly the
 * order writeToParcel writes them, and reordering either side swaps the field values.
 */
package com.alibaba.android.teleconf.mozi.biz.guide

import android.os.Parcel
import android.os.Parcelable

class PrivilegeActionAlertButton(
        val name: String?,
        val schema: String?,
        val style: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(schema)
        parcel.writeString(style)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = PrivilegeActionAlertButtonCreator()
    }

    /**
     * PrivilegeActionAlert's Parcel constructor uses this to build each list element.
     */
    class PrivilegeActionAlertButtonCreator : Parcelable.Creator<PrivilegeActionAlertButton> {
        override fun createFromParcel(parcel: Parcel): PrivilegeActionAlertButton {
            return PrivilegeActionAlertButton(parcel)
        }

        override fun newArray(size: Int): Array<PrivilegeActionAlertButton?> {
            return arrayOfNulls(size)
        }
    }
}
