/*
 * Holds the options for one face capture and upload: camera, retry sizes and quality, ids, sticker
 * texts and flags. An instance is built either from a JSON object with the keys read below or from
 * a Parcel, so it can travel between components. The Parcel constructor and writeToParcel share
 * one fixed field order, and the nested Stickers, which may carry an ImageUploadParams, is written
 * and read at its place in that order. callbackId, disablePoseFromServer and startTimestamp are
 * never read from JSON and are filled only by direct assignment.
 */
package com.alibaba.dingtalk.facebox.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Detect Object.
 */
public class DetectObject implements Parcelable  {
    public boolean compression;
    public Stickers stickers;
    public int cameraDevice;
    public boolean retry;
    public int retryResize;
    public int retryQuality;
    public int uploadTime;
    public String groupId;
    public String corpId;
    public String userId;
    public String from;
    public boolean needBeauty;
    public int resize;
    public int quality;
    public int expiredTime;
    public int mode;
    /**
     * Neither the JSON path nor the Parcel path sets this field, so it only holds what is assigned
     * directly and is not carried through a Parcel round trip.
     */
    @Deprecated
    public String decorateUri;
    public boolean needPose;
    public boolean disablePoseFromServer;
    /**
     * Starts true so that it stays true when the JSON constructor returns early on null input; the
     * JSON path also defaults a missing key to true.
     */
    public boolean smileScore = true;

    /**
     * Set only by assignment; it travels through the Parcel as a long.
     */
    public long startTimestamp;

    public String uploadBizType;
    public String callbackId;

    public DetectObject() {
    }

    /**
     * Fills fields with org.json's opt getters, which do not throw for a missing key. Unless a
     * default is passed, a missing boolean gives false, a missing int gives 0 and a missing string
     * gives an empty string. For example, {"quality":80} yields quality 80, retryResize 100,
     * uploadTime -1, smileScore true and groupId "". On null input every field keeps its initial
     * value.
     */
    public DetectObject(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        try {
            compression = jsonObject.optBoolean("compression");
            String jsonStickers = jsonObject.optString("stickers");
            // Always creates a Stickers, even when the key is missing. The empty string makes
            // Stickers return at once with all its strings null, so on this path stickers is never
            // null.
            stickers = new Stickers(jsonStickers);
            cameraDevice = jsonObject.optInt("cameraDevice");
            retry = jsonObject.optBoolean("retry", false);
            retryResize = jsonObject.optInt("retryResize", 100);
            retryQuality = jsonObject.optInt("retryQuality", 100);
            uploadTime = jsonObject.optInt("uploadTime", -1);
            groupId = jsonObject.optString("groupId");
            corpId = jsonObject.optString("corpId");
            userId = jsonObject.optString("userId");
            from = jsonObject.optString("from");
            needBeauty = jsonObject.optBoolean("needBeauty");
            resize = jsonObject.optInt("resize");
            quality = jsonObject.optInt("quality");
            expiredTime = jsonObject.optInt("expiredTime");
            mode = jsonObject.optInt("mode");
            smileScore = jsonObject.optBoolean("smileScore", true);
            needPose = jsonObject.optBoolean("needPose", false);

            // The upload business type comes from the key bizType, not uploadBizType; a missing
            // key gives an empty string rather than null.
            uploadBizType = jsonObject.optString("bizType", "");
        } catch (Exception e) {
            // Any exception is only printed. Fields assigned before it keep their values, and the
            // rest keep their defaults.
            e.printStackTrace();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing the order, or adding
     * or removing a field on one side only, shifts every later read. Booleans travel as one byte,
     * and any nonzero byte reads as true.
     */
    protected DetectObject(Parcel in) {
        compression = in.readByte() != 0;
        // Stickers' class loader is passed so its CREATOR can be found; a null written by
        // writeToParcel reads back as null.
        stickers = in.readParcelable(Stickers.class.getClassLoader());
        cameraDevice = in.readInt();
        retry = in.readByte() != 0;
        retryResize = in.readInt();
        retryQuality = in.readInt();
        uploadTime = in.readInt();
        resize = in.readInt();
        quality = in.readInt();
        groupId = in.readString();
        corpId = in.readString();
        userId = in.readString();
        from = in.readString();
        needBeauty = in.readByte() != 0;
        expiredTime = in.readInt();
        mode = in.readInt();
        smileScore = in.readByte() != 0;
        callbackId = in.readString();
        needPose = in.readByte() != 0;
        disablePoseFromServer = in.readByte() != 0;

        startTimestamp = in.readLong();
        uploadBizType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (compression ? 1 : 0));
        dest.writeParcelable(stickers, flags);
        dest.writeInt(cameraDevice);
        dest.writeByte((byte) (retry ? 1 : 0));
        dest.writeInt(retryResize);
        dest.writeInt(retryQuality);
        dest.writeInt(uploadTime);
        dest.writeInt(resize);
        dest.writeInt(quality);
        dest.writeString(groupId);
        dest.writeString(corpId);
        dest.writeString(userId);
        dest.writeString(from);
        dest.writeByte((byte) (needBeauty ? 1 : 0));
        dest.writeInt(expiredTime);
        dest.writeInt(mode);
        dest.writeByte((byte) (smileScore ? 1 : 0));
        dest.writeString(callbackId);
        dest.writeByte((byte) (needPose ? 1 : 0));
        dest.writeByte((byte) (disablePoseFromServer ? 1 : 0));

        // startTimestamp and uploadBizType come last, so any field appended here must be read
        // after them in the Parcel constructor.
        dest.writeLong(startTimestamp);
        dest.writeString(uploadBizType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances. Both read methods only delegate to the
     * Parcel constructor, and newArray returns an array of null slots.
     */
    public static final Creator<DetectObject> CREATOR = new Creator<DetectObject>() {

        /**
         * Read object from parcel.
         *
         * @param in the parcel
         * @return the instance
         */
        @Override
        public DetectObject createFromParcel(Parcel in) {
            return parseParcel(in);
        }

        /**
         * Read object from parcel.
         *
         * @param in the parcel
         * @return the instance
         */
        public DetectObject parseParcel(Parcel in) {
            return new DetectObject(in);
        }

        /**
         * Read object array from parcel.
         *
         * @param size the array size
         * @return the instance
         */
        @Override
        public DetectObject[] newArray(int size) {
            return newTypedArray(size);
        }

        /**
         * Read object array from parcel.
         *
         * @param size the array size
         * @return the instance
         */
        public DetectObject[] newTypedArray(int size) {
            return new DetectObject[size];
        }
    };

    /**
     * Text strings for overlays on the captured image, plus optional upload settings. From JSON
     * only the five strings are set; uploadParams is filled only through the Parcel or by
     * assignment.
     */
    public static class Stickers implements Parcelable {
        public String dateWeather;
        public String username;
        public String address;
        public String time;
        public String decorateUri;
        public ImageUploadParams uploadParams;

        public Stickers() {
        }

        /**
         * An empty or null string returns at once and leaves every field null. Malformed JSON
         * throws in the JSONObject constructor before any assignment, so it too leaves all fields
         * null after the exception is printed.
         */
        public Stickers(String jsonString) {
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }

            try {

                JSONObject jsonObject = new JSONObject(jsonString);
                time = jsonObject.optString("time");
                dateWeather = jsonObject.optString("dateWeather");
                username = jsonObject.optString("username");
                address = jsonObject.optString("address");
                decorateUri = jsonObject.optString("decorateUri");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads time, dateWeather, username, address, decorateUri and then uploadParams, the same
         * order writeToParcel uses.
         */
        protected Stickers(Parcel in) {
            time = in.readString();
            dateWeather = in.readString();
            username = in.readString();
            address = in.readString();
            decorateUri = in.readString();
            uploadParams = in.readParcelable(ImageUploadParams.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(time);
            dest.writeString(dateWeather);
            dest.writeString(username);
            dest.writeString(address);
            dest.writeString(decorateUri);
            // uploadParams may be null; writeParcelable records that, and the reader gets null
            // back.
            dest.writeParcelable(uploadParams, 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Stickers> CREATOR = new Creator<Stickers>() {

            /**
             * Read object from parcel.
             *
             * @param in the parcel
             * @return the instance
             */
            @Override
            public Stickers createFromParcel(Parcel in) {
                return parseParcel(in);
            }

            /**
             * Read object from parcel.
             *
             * @param in the parcel
             * @return the instance
             */
            public Stickers parseParcel(Parcel in) {
                return new Stickers(in);
            }

            /**
             * Read object array from parcel.
             *
             * @param size the array size
             * @return the instance
             */
            @Override
            public Stickers[] newArray(int size) {
                return newTypedArray(size);
            }

            /**
             * Read object array from parcel.
             *
             * @param size the array size
             * @return the instance
             */
            public Stickers[] newTypedArray(int size) {
                return new Stickers[size];
            }
        };
    }
}
