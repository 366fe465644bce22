/*
 * A meeting service IDL model (Lightning Share Doc): one document shared in a conference, as the
 * record detail page lists it: its title, link, logo and the users who shared it. Field ids follow
 * the order the page reads them.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class LightningShareDoc implements Decodable {
    @FieldId(1)
    public String title;
    @FieldId(2)
    public String link;
    @FieldId(3)
    public List<LightningShareUser> userList;
    @FieldId(4)
    public String logo;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                title = (String) value;
                break;
            case 2:
                link = (String) value;
                break;
            case 3:
                userList = (List<LightningShareUser>) value;
                break;
            case 4:
                logo = (String) value;
                break;
            default:
                break;
        }
    }
}
