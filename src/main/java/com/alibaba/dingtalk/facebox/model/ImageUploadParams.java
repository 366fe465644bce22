/*
 * Holds the image upload options: whether to upload, auth type, business type, expiry, resize and
 * quality for the first try and for retry, and whether to report through media info. Values come
 * from JSON keys, from a Parcel in a fixed order, or by direct assignment. isUseMediaIdV2
 * classifies the auth type against the upload library's AuthType values.
 */
package com.alibaba.dingtalk.facebox.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.wukong.upload.UploadParams;

import org.json.JSONObject;

public class ImageUploadParams implements Parcelable {

    /**
     * 是否需要自主上传图片，默认为true
     */
    public boolean mNeedUpload = true;
    /**
     * 图片上传类型
     */
    public int mAuthType;

    /**
     * 业务类型
     */
    public String mBizType;

    /**
     * 上传业务存储时间
     */
    public int mExpiredTimeMinute;
    /**
     * 是否需要压缩,默认不需要
     */
    public boolean mNeedCompression;
    /**
     * 图片裁剪时缩放比例
     */
    public int mResize;
    /**
     * 重试时图片缩放比例
     */
    public int mRetryResize;
    /**
     * 图片压缩质量
     */
    public int mQuality;
    /**
     * 重试时图片压缩质量
     */
    public int mRetryQuality;

    /**
     * 是否使用media info上报event
     */
    public boolean mUseMediaInfo;

    public ImageUploadParams() {
    }

    /**
     * Reads the ten fields in the order writeToParcel writes them; booleans count as true only for
     * byte 1.
     */
    public ImageUploadParams(Parcel in) {
        mNeedUpload = in.readByte() == 1;
        mAuthType = in.readInt();
        mBizType = in.readString();
        mExpiredTimeMinute = in.readInt();
        mNeedCompression = in.readByte() == 1;
        mResize = in.readInt();
        mRetryResize = in.readInt();
        mQuality = in.readInt();
        mRetryQuality = in.readInt();
        mUseMediaInfo = in.readByte() == 1;
    }

    /**
     * On null input this returns early, leaving mNeedUpload true and everything else zero, false
     * or null. Otherwise a missing key gives false, 0 or an empty string, except needUpload, which
     * defaults to true. So {} yields mNeedUpload true, mResize 0 and mBizType "".
     */
    public ImageUploadParams(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        mNeedUpload = jsonObject.optBoolean("needUpload", true);
        mNeedCompression = jsonObject.optBoolean("compression", false);
        mResize = jsonObject.optInt("resize");
        mRetryResize = jsonObject.optInt("retryResize");
        mQuality = jsonObject.optInt("quality");
        mRetryQuality = jsonObject.optInt("retryQuality");
        mBizType = jsonObject.optString("bizType");
        mAuthType = jsonObject.optInt("authType");
        // The JSON key is expiredTime, and its number is copied unchanged into the minute field.
        mExpiredTimeMinute = jsonObject.optInt("expiredTime");
        mUseMediaInfo = jsonObject.optBoolean("useMediaInfo");
    }

    /**
     * 上传类型为STRICT_AUTH、TEMP_AUTH或CDN_ONLY时返回true.
     */
    public boolean isUseMediaIdV2(){
        // Compares mAuthType with the integer values of three AuthType constants; any value
        // matching none of them returns false.
        return mAuthType == UploadParams.AuthType.STRICT_AUTH.getValue() || mAuthType == UploadParams.AuthType.TEMP_AUTH.getValue() || mAuthType ==  UploadParams.AuthType.CDN_ONLY.getValue();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mNeedUpload ? 1 : 0));
        dest.writeInt(mAuthType);
        dest.writeString(mBizType);
        dest.writeInt(mExpiredTimeMinute);
        dest.writeByte((byte) (mNeedCompression ? 1 : 0));
        dest.writeInt(mResize);
        dest.writeInt(mRetryResize);
        dest.writeInt(mQuality);
        dest.writeInt(mRetryQuality);
        dest.writeByte((byte) (mUseMediaInfo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both read methods delegate to the Parcel constructor; newArray returns an array of null
     * slots.
     */
    public static final Creator<ImageUploadParams> CREATOR = new Creator<ImageUploadParams>() {

        /**
         * Read object from parcel.
         *
         * @param in the parcel
         * @return the instance
         */
        @Override
        public ImageUploadParams createFromParcel(Parcel in) {
            return parseParcel(in);
        }

        /**
         * Read object from parcel.
         *
         * @param in the parcel
         * @return the instance
         */
        public ImageUploadParams parseParcel(Parcel in) {
            return new ImageUploadParams(in);
        }

        /**
         * Read object array from parcel.
         *
         * @param size the array size
         * @return the instance
         */
        @Override
        public ImageUploadParams[] newArray(int size) {
            return newTypedArray(size);
        }

        /**
         * Read object array from parcel.
         *
         * @param size the array size
         * @return the instance
         */
        public ImageUploadParams[] newTypedArray(int size) {
            return new ImageUploadParams[size];
        }
    };
}
