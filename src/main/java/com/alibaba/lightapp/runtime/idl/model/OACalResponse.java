/*
 * Holds a corp id and the list of per-day OACalDailyItem entries, both set by decode.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class OACalResponse implements Decodable {

    /**
     * 企业id
     */
    @FieldId(1)
    public String corpId;

    /**
     * 每天的内容，每个item一天
     */
    @FieldId(2)
    public List<OACalDailyItem> items;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                corpId = (String) value;
                break;

            case 2:
                // This cast is unchecked, so the elements are expected to be already decoded
                // OACalDailyItem objects.
                items = (List<OACalDailyItem>) value;
                break;
        }
    }
}
