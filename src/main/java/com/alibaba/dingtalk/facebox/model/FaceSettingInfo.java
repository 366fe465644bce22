/*
 * Bundles what a face recognition session needs, such as mode, camera facing, ids, sticker texts
 * and upload settings, so it can be passed between components as a Parcelable. Instances are built
 * through one of two positional constructors and then completed by assigning the public fields
 * that neither constructor takes. The Parcel constructor and writeToParcel share a single field
 * order, with the nested Stickers and ImageUploadParams at their places.
 */
package com.alibaba.dingtalk.facebox.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取人脸识别 所需信息.
 */

public class FaceSettingInfo implements Parcelable {
    public int mode;
    public String cameraFacing;
    public String corpId;
    public String deviceUid;
    public String targetUserId;
    public String groupId;
    public int faceMagic;
    public boolean disablePoseFromServer;
    public String from;
    public String uuid;
    public String source;
    public String recordTips;
    public int microAppAgentId;
    public int settingMode;
    public boolean isMock;
    /**
     * Nested sticker texts. This may be null, and writeParcelable and readParcelable carry a null
     * through unchanged.
     */
    public DetectObject.Stickers mStickers;
    public ImageUploadParams uploadParams;
    public boolean needFacePose;

    public FaceSettingInfo(){

    }

    /**
     * Sets seven fields. from, uuid, source and recordTips stay null, and microAppAgentId and
     * settingMode stay 0.
     */
    public FaceSettingInfo(int mode, String cameraFacing, String corpId, String deviceUid, String targetUserId, String groupId, int faceMagic) {
        this.mode = mode;
        this.cameraFacing = cameraFacing;
        this.corpId = corpId;
        this.deviceUid = deviceUid;
        this.targetUserId = targetUserId;
        this.groupId = groupId;
        this.faceMagic = faceMagic;
    }

    /**
     * Extends the seven-field constructor with six more. disablePoseFromServer, isMock,
     * needFacePose, mStickers and uploadParams are still left false or null and have to be
     * assigned afterwards when needed.
     */
    public FaceSettingInfo(int mode, String cameraFacing, String corpId, String deviceUid, String targetUserId,
            String groupId, int faceMagic, String from, String uuid, String source, String recordTips,
            int microAppAgentId, int settingMode) {
        this.mode = mode;
        this.cameraFacing = cameraFacing;
        this.corpId = corpId;
        this.deviceUid = deviceUid;
        this.targetUserId = targetUserId;
        this.groupId = groupId;
        this.faceMagic = faceMagic;
        this.from = from;
        this.uuid = uuid;
        this.source = source;
        this.recordTips = recordTips;
        this.microAppAgentId = microAppAgentId;
        this.settingMode = settingMode;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, and a boolean byte counts as true
     * only when it equals 1. disablePoseFromServer sits between settingMode and mStickers, apart
     * from the other two booleans, so the reader must keep it there.
     */
    protected FaceSettingInfo(Parcel in) {
        mode = in.readInt();
        cameraFacing = in.readString();
        corpId = in.readString();
        deviceUid = in.readString();
        targetUserId = in.readString();
        groupId = in.readString();
        faceMagic = in.readInt();
        from = in.readString();
        uuid = in.readString();
        source = in.readString();
        recordTips = in.readString();
        microAppAgentId = in.readInt();
        settingMode = in.readInt();
        disablePoseFromServer = in.readByte() == 1;
        // The class loader of Stickers is passed so the nested object's CREATOR can be resolved.
        mStickers = in.readParcelable(DetectObject.Stickers.class.getClassLoader());
        isMock = in.readByte() == 1;
        needFacePose = in.readByte() == 1;
        uploadParams = in.readParcelable(ImageUploadParams.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeString(cameraFacing);
        dest.writeString(corpId);
        dest.writeString(deviceUid);
        dest.writeString(targetUserId);
        dest.writeString(groupId);
        dest.writeInt(faceMagic);
        dest.writeString(from);
        dest.writeString(uuid);
        dest.writeString(source);
        dest.writeString(recordTips);
        dest.writeInt(microAppAgentId);
        dest.writeInt(settingMode);
        dest.writeByte((byte) (disablePoseFromServer ? 1 : 0));
        dest.writeParcelable(mStickers,0);
        dest.writeByte((byte) (isMock ? 1 : 0));
        dest.writeByte((byte) (needFacePose ? 1 : 0));
        // uploadParams is written last, so a field appended after it must also be read after
        // uploadParams in the Parcel constructor.
        dest.writeParcelable(uploadParams, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceSettingInfo> CREATOR = new Creator<FaceSettingInfo>() {
        /**
         * Read object from parcel.
         *
         * @param in the parcel
         * @return the instance
         */
        @Override
        public FaceSettingInfo createFromParcel(Parcel in) {
            return parseParcel(in);
        }

        /**
         * Read object from parcel.
         *
         * @param in the parcel
         * @return the instance
         */
        public FaceSettingInfo parseParcel(Parcel in) {
            return new FaceSettingInfo(in);
        }

        /**
         * Read object array from parcel.
         *
         * @param size the array size
         * @return the instance
         */
        @Override
        public FaceSettingInfo[] newArray(int size) {
            return newTypedArray(size);
        }

        /**
         * Read object array from parcel.
         *
         * @param size the array size
         * @return the instance
         */
        public FaceSettingInfo[] newTypedArray(int size) {
            return new FaceSettingInfo[size];
        }
    };
}
