/*
 * Gives EntRealmOrgModel a nine-slot indexed mapping and is the innermost scheme of the tree:
 * EntRealmModelAdapter nests it for its entRealmOrgModels list. It has no nested schemes of its
 * own. Its only collection, a list of strings, reuses the shared String reader and writer. create,
 * set, get, createFields, initWriter and initCodec all use the same index numbering, so a change
 * to one needs the matching change in all the others.
 */
package taurus;

import com.alibaba.android.rimet.realm.model.EntRealmOrgModel;

import java.lang.reflect.Type;

public class EntRealmOrgModelAdapter extends IndexedScheme {
    
    @Override
    public Object create() {
        return new EntRealmOrgModel();
    }

    @Override
    public void set(Object bean, int index, Object value) {
        EntRealmOrgModel object = (EntRealmOrgModel) bean;
        // Indexes follow alphabetical field order, from 0 for availablePackageIds to 8 for
        // themeCustom. Other indexes are ignored, and a mismatched boxed type throws
        // ClassCastException.
        switch (index) {
            case 0:
                // The generic cast is unchecked, so non-String elements are accepted here and fail
                // only later, when an element is read as a String.
                object.availablePackageIds = (java.util.List<java.lang.String>) value;
                break;
            case 1:
                object.dingBottomCustom = (java.lang.Integer) value;
                break;
            case 2:
                object.idp = (java.lang.Boolean) value;
                break;
            case 3:
                object.msgCustom = (java.lang.Integer) value;
                break;
            case 4:
                object.name = (java.lang.String) value;
                break;
            case 5:
                object.orgFlag = (java.lang.Integer) value;
                break;
            case 6:
                object.orgId = (java.lang.Long) value;
                break;
            case 7:
                object.realmId = (java.lang.Long) value;
                break;
            case 8:
                object.themeCustom = (java.lang.Integer) value;
                break;
        }
    }

    @Override
    public Object get(Object bean, int index) {
        EntRealmOrgModel object = (EntRealmOrgModel) bean;
        // Uses the same mapping as set; an unknown index falls through and returns null.
        switch (index) {
            case 0:
                return object.availablePackageIds;
            case 1:
                return object.dingBottomCustom;
            case 2:
                return object.idp;
            case 3:
                return object.msgCustom;
            case 4:
                return object.name;
            case 5:
                return object.orgFlag;
            case 6:
                return object.orgId;
            case 7:
                return object.realmId;
            case 8:
                return object.themeCustom;
        }
        return null;
    }
    
    @Override
    protected FieldInfo[] createFields() {
        // There are nine entries, one per switch case, and each index equals its position in the
        // array.
        FieldInfo[] fields = new FieldInfo[9];
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 0;
            fieldInfo.name = "availablePackageIds";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            // List.class with String as its only type argument.
            fieldInfo.type = new ParameterizedTypeImpl(java.util.List.class,new Type[]{java.lang.String.class},null);
            fields[0] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 1;
            fieldInfo.name = "dingBottomCustom";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Integer.class;
            fields[1] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 2;
            fieldInfo.name = "idp";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Boolean.class;
            fields[2] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 3;
            fieldInfo.name = "msgCustom";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Integer.class;
            fields[3] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 4;
            fieldInfo.name = "name";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = String.class;
            fields[4] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 5;
            fieldInfo.name = "orgFlag";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Integer.class;
            fields[5] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 6;
            fieldInfo.name = "orgId";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Long.class;
            fields[6] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 7;
            fieldInfo.name = "realmId";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Long.class;
            fields[7] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 8;
            fieldInfo.name = "themeCustom";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Integer.class;
            fields[8] = fieldInfo;
        }
        return fields;
    }

    @Override
    protected void initWriter(ValueWriter writer) {
        // The order must match createFields. The Integer fields 1, 3, 5 and 8 share
        // IntegerReadCodec, and the Long fields 6 and 7 share LongReadCodec.
        ValueWriter[] writers = new ValueWriter[9];
        // The list slot wraps StringEncoder directly rather than the writer of a nested scheme.
        writers[0] = ListReadCodec.of(StringEncoder.getInstance());
        writers[1] = IntegerReadCodec.getInstance();
        writers[2] = BooleanReadCodec.getInstance();
        writers[3] = IntegerReadCodec.getInstance();
        writers[4] = StringEncoder.getInstance();
        writers[5] = IntegerReadCodec.getInstance();
        writers[6] = LongReadCodec.getInstance();
        writers[7] = LongReadCodec.getInstance();
        writers[8] = IntegerReadCodec.getInstance();
        ((ReadSchemaBuilder) writer).encodeFields(writers, this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }

    @Override
    protected void initCodec(ValueCodec codec, boolean isReadonly) {
        // Matches initWriter slot for slot. isReadonly is not used here because no slot holds a
        // nested scheme.
        ValueCodec[] writers = new ValueCodec[9];
        writers[0] = new ListWriteCodec(StringWriteCodec.getInstance());
        writers[1] = IntCodec.getInstance();
        writers[2] = BooleanCodec.getInstance();
        writers[3] = IntCodec.getInstance();
        writers[4] = StringWriteCodec.getInstance();
        writers[5] = IntCodec.getInstance();
        writers[6] = LongWriteCodec.getInstance();
        writers[7] = LongWriteCodec.getInstance();
        writers[8] = IntCodec.getInstance();
        ((SchemeCodec) codec).encodeFields(writers, this);
    }

    @Override
    public String getName() {
        // Returns the model's class name, not the adapter's.
        return EntRealmOrgModel.class.getName();
    }
}
