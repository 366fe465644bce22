/*
 * Holds a user's face record: a flag, an image URL, a record time and a name. It is filled either
 * field by field through decode, using the numeric ids from the FieldId annotations, or from a
 * Parcel. The boxed fields can be null, so the Parcel format adds marker bytes that preserve null.
 */
package com.alibaba.dingtalk.facebox.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovel.idl.FieldId;

import taurus.FieldDecodable;

/**
 * user's face record info.
 */

public class UserFaceResult implements Parcelable ,FieldDecodable {
    /**
     * whether has face record.
     */
    @FieldId(1)
    public Boolean hasFace;
    /**
     * face url.
     */
    @FieldId(2)
    public String faceUrl;
    /**
     * record time.
     */
    @FieldId(3)
    public Long recordTime;
    /**
     * user name.
     */
    @FieldId(4)
    public String userName;

    public UserFaceResult(){

    }


    /**
     * Mirrors writeToParcel. For hasFace, byte 0 means null, 1 means true and any other value
     * means false; the writer uses 2 for false. recordTime is read only when its marker byte is
     * nonzero.
     */
    protected UserFaceResult(Parcel in) {
        byte tmpHasFace = in.readByte();
        hasFace = tmpHasFace == 0 ? null : tmpHasFace == 1;
        faceUrl = in.readString();
        if (in.readByte() == 0) {
            recordTime = null;
        } else {
            recordTime = in.readLong();
        }
        userName = in.readString();
    }

    public static final Creator<UserFaceResult> CREATOR = new Creator<UserFaceResult>() {
        /**
         * Read object from parcel.
         *
         * @param in the parcel
         * @return the instance
         */
        @Override
        public UserFaceResult createFromParcel(Parcel in) {
            return parseParcel(in);
        }

        /**
         * Read object from parcel.
         *
         * @param in the parcel
         * @return the instance
         */
        public UserFaceResult parseParcel(Parcel in) {
            return new UserFaceResult(in);
        }

        /**
         * Read object array from parcel.
         *
         * @param size the array size
         * @return the instance
         */
        @Override
        public UserFaceResult[] newArray(int size) {
            return newTypedArray(size);
        }

        /**
         * Read object array from parcel.
         *
         * @param size the array size
         * @return the instance
         */
        public UserFaceResult[] newTypedArray(int size) {
            return new UserFaceResult[size];
        }
    };

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Each case matches the id in the FieldId annotation of the field it sets. An unknown id
        // is ignored, and a value of another type makes the cast throw ClassCastException.
        switch (fieldId) {
            case 1:
                hasFace = (Boolean) fieldValue;
                break;
            case 2:
                faceUrl = (String) fieldValue;
                break;
            case 3:
                recordTime = (Long) fieldValue;
                break;
            case 4:
                userName = (String) fieldValue;
                break;
            default:
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the three states of hasFace in one byte: null as 0, true as 1 and false as 2.
        dest.writeByte((byte) (hasFace == null ? 0 : hasFace ? 1 : 2));
        dest.writeString(faceUrl);
        // A marker byte precedes the long so a null recordTime can be told apart from a real
        // value; null writes only the 0 byte.
        if (recordTime == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(recordTime);
        }

        dest.writeString(userName);
    }
}
