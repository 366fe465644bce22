/*
 * A privilege action holds an action type, a schema string and an optional guide alert, and can be
 * passed between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order: type, then schema, then alert. The secondary constructor reads them back in that same
 * order, and CREATOR is the static factory that Android's Parcelable machinery uses to rebuild
 * instances. isLink and isAlert classify the type by exact string match.
 */
package com.alibaba.android.teleconf.mozi.biz

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.android.teleconf.mozi.biz.guide.PrivilegeActionAlert

class PrivilegeAction(val actionType: String?, val schema: String?, val guideAlert: PrivilegeActionAlert?) : Parcelable {

    /**
     * The reads must mirror writeToParcel's order; if two reads were swapped, the schema would
     * land in actionType. The alert is loaded with PrivilegeActionAlert's class loader.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readParcelable<Parcelable>(PrivilegeActionAlert::class.java.classLoader) as PrivilegeActionAlert?)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(actionType)
            writeString(schema)
            writeParcelable(guideAlert, flags)
        }
    }

    /**
     * A null or unrecognised actionType makes both isLink and isAlert return false.
     */
    fun isLink(): Boolean {
        return ACTION_TYPE_LINK == actionType
    }

    fun isAlert(): Boolean {
        return ACTION_TYPE_ALERT == actionType
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private const val ACTION_TYPE_ALERT = "alert"
        private const val ACTION_TYPE_LINK = "link"
        @JvmField
        val CREATOR = PrivilegeActionCreator()
    }

    class PrivilegeActionCreator : Parcelable.Creator<PrivilegeAction> {
        override fun createFromParcel(parcel: Parcel): PrivilegeAction {
            return PrivilegeAction(parcel)
        }

        override fun newArray(size: Int): Array<PrivilegeAction?> {
            return arrayOfNulls(size)
        }
    }
}
