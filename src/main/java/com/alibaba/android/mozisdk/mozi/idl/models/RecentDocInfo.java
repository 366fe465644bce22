/*
 * Describes one recent document through four strings, logo, title, desc and link, in FieldId order
 * 1 to 4; decode sets the field whose number equals the key and skips any other key.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class RecentDocInfo implements Decodable {
    @FieldId(1)
    public String logo;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String desc;

    @FieldId(4)
    public String link;

    @Override
    public void decode(int key, Object value) {
        switch (key){
            case 1:
                logo = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                desc = (String) value;
                break;
            case 4:
                link = (String) value;
                break;
        }

    }
}
