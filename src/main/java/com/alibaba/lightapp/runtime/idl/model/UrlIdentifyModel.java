/*
 * The server's verdict on a url a web page is about to open: result names the kind ("POST_SRC"
 * asks the page to post its source url along; other values mark forbidden or allowed links).
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class UrlIdentifyModel implements Decodable {

    @FieldId(1)
    public String result;

    @Override
    public void decode(int fieldNumber, Object value) {
        if (fieldNumber == 1) {
            result = (String) value;
        }
    }
}
