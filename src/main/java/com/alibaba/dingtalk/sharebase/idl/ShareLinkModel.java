/*
 * Holds a shared link's URL, its probable title, description, link and image URL, plus any
 * cookies. Each one is set by decode from the matching @FieldId number. Unknown numbers are
 * ignored and absent fields remain null.
 */
package com.alibaba.dingtalk.sharebase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class ShareLinkModel implements FieldDecoder {
    @FieldId(1)
    public String url;

    @FieldId(2)
    public String probableTitle;

    @FieldId(3)
    public String probableDesc;

    @FieldId(4)
    public String probableLink;

    @FieldId(5)
    public String probableImageUrl;

    @FieldId(6)
    public List<CookieModel> cookie;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                url = (String) value;
                break;
            case 2:
                probableTitle = (String) value;
                break;
            case 3:
                probableDesc = (String) value;
                break;
            case 4:
                probableLink = (String) value;
                break;
            case 5:
                probableImageUrl = (String) value;
                break;
            case 6:
                // Unchecked cast: only the List type is checked here, so a wrong element type
                // fails later, when an element is read as a CookieModel.
                cookie = (List<CookieModel>) value;
                break;
        }
    }
}
