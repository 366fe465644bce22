/*
 * Holds the request fields for a delivery content query, each tagged with a numeric FieldId, and
 * refills them from decoded wire values through decode. A caller fills the public fields directly
 * before passing the model to the query call.
 */
package com.alibaba.android.teleconf.ad.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.IdlModel;

public final class DeliveryQueryModel implements IdlModel {
    @FieldId(1)
    public String resId;
    @FieldId(2)
    public Long uid;
    @FieldId(3)
    public Map<String, String> variables;
    @FieldId(4)
    public String planKey;
    @FieldId(5)
    public Map<String, List<String>> userProfiles;
    @FieldId(6)
    public Long orgId;
    @FieldId(7)
    public String noCache;
    @FieldId(8)
    public List<String> planKeys;
    @FieldId(9)
    public String keyword;

    @Override
    public void decode(int i, Object o) {
        // Each case id equals the FieldId of the field it sets, and the raw value is cast to that
        // field's type. Ids outside 1 to 9 fall to default and are ignored. A value of the wrong
        // type throws ClassCastException.
        switch (i) {
            case 1:
                this.resId = (String) o;
                return;
            case 2:
                this.uid = (Long) o;
                return;
            case 3:
                // The raw Map is assigned unchecked, so the types of its keys and values are only
                // checked when entries are later read.
                this.variables = (Map) o;
                return;
            case 4:
                this.planKey = (String) o;
                return;
            case 5:
                this.userProfiles = (Map) o;
                return;
            case 6:
                this.orgId = (Long) o;
                return;
            case 7:
                this.noCache = (String) o;
                return;
            case 8:
                this.planKeys = (List) o;
                return;
            case 9:
                this.keyword = (String) o;
                return;
            default:
                return;
        }
    }
}
