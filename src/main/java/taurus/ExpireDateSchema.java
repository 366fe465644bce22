/*
 * Maps UserProfileObject.UserTitleConfig.ExpireDate to three int fields for the taurus indexed
 * scheme: day at index 0, month at 1 and year at 2. UserTitleConfigSchema reaches this class
 * through the factories it passes to IndexedScheme.forClass for its two date fields. The index of
 * each field must agree across set, get, createFields and both encoder arrays.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

public class ExpireDateSchema extends IndexedScheme {
    @Override
    public Object create() {
        return new UserProfileObject.UserTitleConfig.ExpireDate();
    }

    /**
     * The value is cast to Integer before assignment, so a non-Integer value throws
     * ClassCastException. Indexes other than 0 to 2 are ignored.
     */
    @Override
    public void set(Object o, int i, Object o1) {
        switch (i) {
            case 0:
                ((UserProfileObject.UserTitleConfig.ExpireDate) o).day = (Integer) o1;
                break;
            case 1:
                ((UserProfileObject.UserTitleConfig.ExpireDate) o).month = (Integer) o1;
                break;
            case 2:
                ((UserProfileObject.UserTitleConfig.ExpireDate) o).year = (Integer) o1;
                break;
        }
    }

    /**
     * Day, month and year are returned boxed as Integer, and any other index gives null.
     */
    @Override
    public java.lang.Object get(Object o, int i) {
        switch (i) {
            case 0: {
                return ((UserProfileObject.UserTitleConfig.ExpireDate) o).day;
            }
            case 1: {
                return ((UserProfileObject.UserTitleConfig.ExpireDate) o).month;
            }
            case 2: {
                return ((UserProfileObject.UserTitleConfig.ExpireDate) o).year;
            }
        }
        return null;
    }

    @Override
    protected FieldInfo[] createFields() {
        final FieldInfo[] arr$ = new FieldInfo[3];
        FieldInfo tmp = new FieldInfo();
        tmp.index = 0;
        tmp.name = "day";
        tmp.nameBytes = tmp.name.getBytes();
        // Declared as primitive int, matching the IntEncoder and IntCodec placed in slots 0
        // to 2 of the coder arrays.
        tmp.type = int.class;
        arr$[0] = tmp;

        tmp = new FieldInfo();
        tmp.index = 1;
        tmp.name = "month";
        tmp.nameBytes = tmp.name.getBytes();
        tmp.type = int.class;
        arr$[1] = tmp;

        tmp = new FieldInfo();
        tmp.index = 2;
        tmp.name = "year";
        tmp.nameBytes = tmp.name.getBytes();
        tmp.type = int.class;
        arr$[2] = tmp;
        return arr$;
    }

    @Override
    protected void initWriter(ValueWriter visitor) {
        final ValueWriter[] encoders = {
                IntegerReadCodec.getInstance()
                ,
                IntegerReadCodec.getInstance()
                ,
                IntegerReadCodec.getInstance()
                ,
        };
        ((ReadSchemaBuilder) visitor).encodeFields(encoders, this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }

    @Override
    protected void initCodec(ValueCodec visitor, boolean forWrite) {
        // Unlike the title config schema, forWrite plays no part here: all three slots use the
        // same IntCodec instance.
        final ValueCodec[] encoders = {
                IntCodec.getInstance()
                ,
                IntCodec.getInstance()
                ,
                IntCodec.getInstance()
        };
        ((SchemeCodec) visitor).encodeFields(encoders, this);
    }

    @Override
    public String getName() {
        return UserProfileObject.UserTitleConfig.ExpireDate.class.getName();
    }
}
