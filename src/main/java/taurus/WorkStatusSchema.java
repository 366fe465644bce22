/*
 * Lets the taurus indexed scheme build, fill, read and encode a WorkStatusObject through six
 * fields numbered 0 to 5 in alphabetical order of their names. The begin and end times are longs
 * and the other four fields are strings. set and get switch on the number, createFields describes
 * each field at its array position, and initWriter and initCodec place the matching coder at the
 * same position. A change to one of these must be made in all five.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.WorkStatusObject;

public class WorkStatusSchema extends IndexedScheme {
    @Override
    public Object create() {
        return new WorkStatusObject();
    }

    /**
     * mBegTime and mEndTime are cast to Long and the rest to String. A wrong type throws
     * ClassCastException, and an index outside 0 to 5 is ignored.
     */
    @Override
    public void set(Object o, int i, Object o1) {
        switch (i) {
            case 0:
                ((WorkStatusObject) o).mBegTime = (Long) o1;
                break;
            case 1:
                ((WorkStatusObject) o).mColor = (String) o1;
                break;
            case 2:
                ((WorkStatusObject) o).mDesc = (String) o1;
                break;
            case 3:
                ((WorkStatusObject) o).mEndTime = (Long) o1;
                break;
            case 4:
                ((WorkStatusObject) o).mTitle = (String) o1;
                break;
            case 5:
                ((WorkStatusObject) o).mWorkStatus = (String) o1;
                break;
        }
    }

    /**
     * Both times come back boxed as Long, and an unknown index returns null.
     */
    @Override
    public java.lang.Object get(Object o, int i) {
        switch (i) {
            case 0: {
                return ((WorkStatusObject) o).mBegTime;
            }
            case 1: {
                return ((WorkStatusObject) o).mColor;
            }
            case 2: {
                return ((WorkStatusObject) o).mDesc;
            }
            case 3: {
                return ((WorkStatusObject) o).mEndTime;
            }
            case 4: {
                return ((WorkStatusObject) o).mTitle;
            }
            case 5: {
                return ((WorkStatusObject) o).mWorkStatus;
            }
        }
        return null;
    }

    @Override
    protected FieldInfo[] createFields() {
        final FieldInfo[] arr$ = new FieldInfo[6];
        FieldInfo fieldInfo = new FieldInfo();
        fieldInfo.index = 0;
        fieldInfo.name = "mBegTime";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        // Primitive long here, matched by the long coders at slot 0 and, for mEndTime, at slot 3.
        fieldInfo.type = long.class;
        arr$[0] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 1;
        fieldInfo.name = "mColor";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = String.class;
        arr$[1] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 2;
        fieldInfo.name = "mDesc";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = String.class;
        arr$[2] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 3;
        fieldInfo.name = "mEndTime";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = long.class;
        arr$[3] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 4;
        fieldInfo.name = "mTitle";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = String.class;
        arr$[4] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 5;
        fieldInfo.name = "mWorkStatus";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = String.class;
        arr$[5] = fieldInfo;
        return arr$;
    }

    @Override
    protected void initWriter(ValueWriter visitor) {
        // Slots 0 and 3 take the long codec because they hold the two times; slots 1, 2, 4 and 5
        // take the string encoder.
        final ValueWriter[] encoders = {
                LongReadCodec.getInstance()
                ,
                StringEncoder.getInstance()
                ,
                StringEncoder.getInstance()
                ,
                LongReadCodec.getInstance()
                ,
                StringEncoder.getInstance()
                ,
                StringEncoder.getInstance()
        };
        ((ReadSchemaBuilder) visitor).encodeFields(encoders, this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }

    @Override
    protected void initCodec(ValueCodec visitor, boolean forWrite) {
        // Write side of the same layout, where forWrite does not change the choice of codec.
        final ValueCodec[] encoders = {
                LongWriteCodec.getInstance()
                ,
                StringWriteCodec.getInstance()
                ,
                StringWriteCodec.getInstance()
                ,
                LongWriteCodec.getInstance()
                ,
                StringWriteCodec.getInstance()
                ,
                StringWriteCodec.getInstance()
        };
        ((SchemeCodec) visitor).encodeFields(encoders, this);
    }

    @Override
    public String getName() {
        return WorkStatusObject.class.getName();
    }
}
