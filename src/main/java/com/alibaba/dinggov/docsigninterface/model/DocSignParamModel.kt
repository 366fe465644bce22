/*
 * Parameters for a doc-signing request, made Parcelable by hand so they can be passed between
 * Android components. writeToParcel and Creator.createFromParcel must handle the eleven fields in
 * exactly the same order and with the same types, so adding or reordering a field means changing
 * both. mode takes one of the companion's MODE constants.
 */
package com.alibaba.dinggov.docsigninterface.model

import android.os.Parcel
import android.os.Parcelable

data class DocSignParamModel(
        var mode: Int,
        var url: String,
        var fileName: String,
        var fileType: String = "pdf",
        var userName: String,
        var copyRight: String,
        var isSupportPen: Boolean = false,
        var left: Int = 0,
        var top: Int = 0,
        var width: Int = 0,
        var height: Int = 0
) : Parcelable {
    companion object {
        /** 纯文档签 */
        const val MODE_FULL_DOC_SIGN = 0
        /** 填表签*/
        const val MODE_FORM_SIGN = 1

        @JvmField
        val CREATOR: Parcelable.Creator<DocSignParamModel> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mode)
        parcel.writeString(url)
        parcel.writeString(fileName)
        parcel.writeString(fileType)
        parcel.writeString(userName)
        parcel.writeString(copyRight)
        // The Boolean is stored as the int 1 or 0 and read back as readInt() != 0, so any non-zero
        // value means true.
        parcel.writeInt(if (isSupportPen) 1 else 0)
        parcel.writeInt(left)
        parcel.writeInt(top)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    class Creator : Parcelable.Creator<DocSignParamModel> {
        override fun createFromParcel(parcel: Parcel): DocSignParamModel {
            // Named arguments read the fields in the same order writeToParcel wrote them. Each
            // readString() is asserted non-null with !!, so a parcel holding a null string throws
            // instead of producing a model.
            return DocSignParamModel(
                mode = parcel.readInt(),
                url = parcel.readString()!!,
                fileName = parcel.readString()!!,
                fileType = parcel.readString()!!,
                userName = parcel.readString()!!,
                copyRight = parcel.readString()!!,
                isSupportPen = parcel.readInt() != 0,
                left = parcel.readInt(),
                top = parcel.readInt(),
                width = parcel.readInt(),
                height = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DocSignParamModel?> {
            return arrayOfNulls(size)
        }
    }
}
