/*
 * Asks the server to merge the collected snapshots of a task into one picture with a title, an end
 * note and a layout template ("portrait_1", "portrait_2" or "portrait_3").
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziCreateGroupPhotoImageModel implements Decodable {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String conferenceId;
    @FieldId(3)
    public String groupPhotoId;
    @FieldId(4)
    public String title;
    @FieldId(5)
    public String endnote;
    @FieldId(6)
    public String layoutTemplateId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                requestId = (String) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            case 3:
                groupPhotoId = (String) value;
                break;
            case 4:
                title = (String) value;
                break;
            case 5:
                endnote = (String) value;
                break;
            case 6:
                layoutTemplateId = (String) value;
                break;
            default:
                break;
        }
    }
}
