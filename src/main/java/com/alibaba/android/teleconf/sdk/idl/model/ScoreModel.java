/*
 * Pairs a uuid string with an integer score; decode assigns fields 1 and 2, and a null value
 * simply leaves the field null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ScoreModel implements Decodable {
    @FieldId(1)
    public String uuid;
    @FieldId(2)
    public Integer score;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                uuid = (String) o;
                break;
            case 2:
                score = (Integer) o;
                break;
        }
    }
}
