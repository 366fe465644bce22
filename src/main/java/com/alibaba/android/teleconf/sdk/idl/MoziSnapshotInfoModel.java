/*
 * One member's snapshot for a group photo: which task and member it belongs to, the resolution and
 * format to capture in, and, once taken, its status (1 uploaded, 2 failed), media id and size in bytes.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziSnapshotInfoModel implements Decodable {
    @FieldId(1)
    public String groupPhotoId;
    @FieldId(2)
    public String conferenceId;
    @FieldId(3)
    public String userId;
    /** 0 requested, 1 uploaded, 2 failed. */
    @FieldId(4)
    public Integer status;
    @FieldId(5)
    public MoziResolutionModel photoResolution;
    /** "png" or "jpg". */
    @FieldId(6)
    public String encodeFormat;
    /** Media id of the uploaded picture. */
    @FieldId(7)
    public String mediaId;
    /** Size of the uploaded picture in bytes. */
    @FieldId(8)
    public Integer size;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupPhotoId = (String) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            case 3:
                userId = (String) value;
                break;
            case 4:
                status = (Integer) value;
                break;
            case 5:
                photoResolution = (MoziResolutionModel) value;
                break;
            case 6:
                encodeFormat = (String) value;
                break;
            case 7:
                mediaId = (String) value;
                break;
            case 8:
                size = (Integer) value;
                break;
            default:
                break;
        }
    }
}
