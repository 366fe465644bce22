/*
 * A group photo task of a meeting as the server sends it: its id, the meeting and the member
 * taking the photo, when it started and how long it stays valid, its status (0 to 3) and version,
 * the media id of the merged photo and how many photos it holds.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziGroupPhotoInfoModel implements Decodable {
    @FieldId(1)
    public String groupPhotoId;
    @FieldId(2)
    public String conferenceId;
    @FieldId(3)
    public String photographerId;
    @FieldId(4)
    public Long startTime;
    @FieldId(5)
    public Long effectiveDuration;
    @FieldId(6)
    public Integer status;
    @FieldId(7)
    public Long version;
    @FieldId(8)
    public String mediaId;
    @FieldId(9)
    public Integer groupPhotoCount;
    /** Title printed on the merged group picture. */
    @FieldId(10)
    public String title;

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
                photographerId = (String) value;
                break;
            case 4:
                startTime = (Long) value;
                break;
            case 5:
                effectiveDuration = (Long) value;
                break;
            case 6:
                status = (Integer) value;
                break;
            case 7:
                version = (Long) value;
                break;
            case 8:
                mediaId = (String) value;
                break;
            case 9:
                groupPhotoCount = (Integer) value;
                break;
            case 10:
                title = (String) value;
                break;
            default:
                break;
        }
    }
}
