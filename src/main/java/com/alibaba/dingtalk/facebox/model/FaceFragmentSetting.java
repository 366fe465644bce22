/*
 * Carries the size and tip-text settings for a face frame view between components as a Parcelable.
 * Values are set through the constructors and public fields, or read back from a Parcel in the
 * fixed order writeToParcel uses.
 */
package com.alibaba.dingtalk.facebox.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设置人脸框的一些信息.
 */

public class FaceFragmentSetting implements Parcelable {
    public boolean needFaceInfoTips;
    public int width;
    public int parentWidth;
    public int previewWidth;
    public int previewHeight;
    public String faceInfoTips;
    /**
     * The four size fields start at -1, and the six-argument constructor leaves them unchanged. An
     * instance built with it therefore holds -1 in each, and that value survives a Parcel round
     * trip.
     */
    public int faceInfoTipsMarginTop = -1;
    public int faceInfoTipsTextSizeDp = -1;
    public int faceMessageTextHeight = -1;
    public int faceMessageTextSizeDp = -1;
    public String faceDetectorKey;

    public FaceFragmentSetting(){
    }

    /**
     * Sets only the six given fields; the -1 sizes and the null faceDetectorKey stay as
     * initialized.
     */
    public FaceFragmentSetting(boolean needFaceInfoTips, int width, int parentWidth, int previewWidth, int previewHeight, String faceInfoTips) {
        this.needFaceInfoTips = needFaceInfoTips;
        this.width = width;
        this.parentWidth = parentWidth;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.faceInfoTips = faceInfoTips;
    }

    /**
     * Reads the eleven fields in the order writeToParcel writes them. The boolean counts as true
     * only for byte 1, which is the only nonzero byte the writer produces.
     */
    protected FaceFragmentSetting(Parcel in) {
        needFaceInfoTips = in.readByte() == 1;
        width = in.readInt();
        parentWidth = in.readInt();
        previewWidth = in.readInt();
        previewHeight = in.readInt();
        faceInfoTips = in.readString();
        faceInfoTipsMarginTop = in.readInt();
        faceInfoTipsTextSizeDp = in.readInt();
        faceMessageTextHeight = in.readInt();
        faceMessageTextSizeDp = in.readInt();
        faceDetectorKey = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (needFaceInfoTips ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(parentWidth);
        dest.writeInt(previewWidth);
        dest.writeInt(previewHeight);
        dest.writeString(faceInfoTips);
        dest.writeInt(faceInfoTipsMarginTop);
        dest.writeInt(faceInfoTipsTextSizeDp);
        dest.writeInt(faceMessageTextHeight);
        dest.writeInt(faceMessageTextSizeDp);
        // faceDetectorKey is written last, so a field added after it must also be read after
        // faceDetectorKey.
        dest.writeString(faceDetectorKey);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both read methods delegate to the Parcel constructor; newArray gives an array of null slots.
     */
    public static final Creator<FaceFragmentSetting> CREATOR = new Creator<FaceFragmentSetting>() {
        /**
         * Read object from parcel.
         *
         * @param in the parcel
         * @return the instance
         */
        @Override
        public FaceFragmentSetting createFromParcel(Parcel in) {
            return parseParcel(in);
        }

        /**
         * Read object from parcel.
         *
         * @param in the parcel
         * @return the instance
         */
        public FaceFragmentSetting parseParcel(Parcel in) {
            return new FaceFragmentSetting(in);
        }

        /**
         * Read object array from parcel.
         *
         * @param size the array size
         * @return the instance
         */
        @Override
        public FaceFragmentSetting[] newArray(int size) {
            return newTypedArray(size);
        }

        /**
         * Read object array from parcel.
         *
         * @param size the array size
         * @return the instance
         */
        public FaceFragmentSetting[] newTypedArray(int size) {
            return new FaceFragmentSetting[size];
        }
    };
}
