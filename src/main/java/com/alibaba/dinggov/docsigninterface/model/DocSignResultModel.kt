/*
 * Result of a doc-signing run, made Parcelable by hand, with mode, code, reason and url written
 * and read in that order. setResult updates the outcome and turns a null reason into an empty
 * string, so reason stays non-null.
 */
package com.alibaba.dinggov.docsigninterface.model

import android.os.Parcel
import android.os.Parcelable

data class DocSignResultModel(
    var mode: Int = 0,
    var code: Int = 0,
    var reason: String = "",
    var url: String = ""
) : Parcelable {
    /**
     * Only code and reason change here; mode and url keep their current values.
     */
    fun setResult(code: Int, reason: String?) {
        this.code = code
        this.reason = reason ?: ""
    }

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_CANCEL = -1
        const val CODE_PARAM_ERROR = 100
        /**
         * CODE_DOC_ERROR and CODE_DOWNLOAD_ERROR both equal 101, so a received code of 101 matches
         * either constant.
         */
        const val CODE_DOC_ERROR = 101
        const val CODE_DOWNLOAD_ERROR = 101
        const val CODE_NOT_SUPPORT = 102
        const val CODE_UNKNOWN = 200

        @JvmField
        val CREATOR: Parcelable.Creator<DocSignResultModel> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mode)
        parcel.writeInt(code)
        parcel.writeString(reason)
        parcel.writeString(url)
    }

    class Creator : Parcelable.Creator<DocSignResultModel> {
        override fun createFromParcel(parcel: Parcel): DocSignResultModel {
            // Positional arguments follow the write order mode, code, reason, url, and both string
            // reads are asserted non-null with !!.
            return DocSignResultModel(parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DocSignResultModel?> {
            return arrayOfNulls(size)
        }
    }
}
