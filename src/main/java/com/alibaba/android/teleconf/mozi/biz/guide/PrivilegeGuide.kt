/*
 * Holds the upgrade prompt texts and a button label, picks the host or member wording, and is
 * Parcelable. writeToParcel and the Parcel constructor share the order message, memberMessage,
 * buttonName.
 */
package com.alibaba.android.teleconf.mozi.biz.guide

import android.os.Parcel
import android.os.Parcelable

class PrivilegeGuide(
        val message: String?,
        private val memberMessage: String?,
        val buttonName: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Always returns the host-side message, whatever the caller's role.
     */
    val privilegeUpgradeMessage: String?
        get() = message

    /**
     * Hosts get message and other participants get memberMessage. Either may be null, and there is
     * no fallback from one to the other.
     */
    fun getFunctionUpgradeMessage(isHost: Boolean): String? {
        return if (isHost) {
            message
        } else {
            memberMessage
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(memberMessage)
        parcel.writeString(buttonName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = PrivilegeGuideCreator()
    }

    class PrivilegeGuideCreator : Parcelable.Creator<PrivilegeGuide> {
        override fun createFromParcel(parcel: Parcel): PrivilegeGuide {
            return PrivilegeGuide(parcel)
        }

        override fun newArray(size: Int): Array<PrivilegeGuide?> {
            return arrayOfNulls(size)
        }
    }


}
