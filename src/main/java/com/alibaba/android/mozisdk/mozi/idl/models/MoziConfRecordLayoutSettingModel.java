/*
 * A meeting service IDL model (Mozi Conf Record Layout Setting Model): the request or data object
 * the client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziConfRecordLayoutSettingModel implements Decodable {
    @FieldId(1)
    public Boolean enableVadBox;
    @FieldId(2)
    public Integer gridCount;
    @FieldId(3)
    public String mode;
    @FieldId(4)
    public List<MoziConfRecordUserPanelModel> panelList;
    @FieldId(5)
    public String smallWindowPosition;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                enableVadBox = (Boolean) value;
                break;
            case 2:
                gridCount = (Integer) value;
                break;
            case 3:
                mode = (String) value;
                break;
            case 4:
                panelList = (List<MoziConfRecordUserPanelModel>) value;
                break;
            case 5:
                smallWindowPosition = (String) value;
                break;
            default:
                break;
        }
    }
}
