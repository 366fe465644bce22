/*
 * Gives EntRealmModelsResult the same indexed mapping, with seven slots. create builds the object,
 * set and get switch on the slot, and createFields names and types each slot. initWriter and
 * initCodec supply one reader or writer per slot, in that same order. Slot 0 holds a list of
 * EntRealmModel, delegated to EntRealmModelAdapter, which in turn nests EntRealmOrgModelAdapter,
 * so this adapter is the top of a three-level tree.
 */
package taurus;

import com.alibaba.android.rimet.realm.model.EntRealmModel;
import com.alibaba.android.rimet.realm.model.EntRealmModelsResult;

import java.lang.reflect.Type;

public class EntRealmModelsResultAdapter extends IndexedScheme {
    
    @Override
    public Object create() {
        return new EntRealmModelsResult();
    }

    @Override
    public void set(Object bean, int index, Object value) {
        EntRealmModelsResult object = (EntRealmModelsResult) bean;
        // Indexes 0 to 6 follow the alphabetical order of the field names, and any other index is
        // ignored. A value of the wrong boxed type throws ClassCastException; for example, a
        // String given for version at index 6 fails the Long cast.
        switch (index) {
            case 0:
                // The generic cast is unchecked, so a list of the wrong element type fails only
                // when its elements are later used as EntRealmModel.
                object.entRealmModels = (java.util.List<com.alibaba.android.rimet.realm.model.EntRealmModel>) value;
                break;
            case 1:
                object.ext = (java.lang.String) value;
                break;
            case 2:
                object.firstLogin = (java.lang.Boolean) value;
                break;
            case 3:
                object.mainOrgId = (java.lang.Long) value;
                break;
            case 4:
                object.mainRealmId = (java.lang.Long) value;
                break;
            case 5:
                object.realmAccessCode = (java.lang.String) value;
                break;
            case 6:
                object.version = (java.lang.Long) value;
                break;
        }
    }

    @Override
    public Object get(Object bean, int index) {
        EntRealmModelsResult object = (EntRealmModelsResult) bean;
        // Uses the same mapping as set; an index outside 0 to 6 falls through and returns null.
        switch (index) {
            case 0:
                return object.entRealmModels;
            case 1:
                return object.ext;
            case 2:
                return object.firstLogin;
            case 3:
                return object.mainOrgId;
            case 4:
                return object.mainRealmId;
            case 5:
                return object.realmAccessCode;
            case 6:
                return object.version;
        }
        return null;
    }
    
    @Override
    protected FieldInfo[] createFields() {
        // There are seven entries, one per switch case, and each entry's index equals its position
        // in the array.
        FieldInfo[] fields = new FieldInfo[7];
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 0;
            fieldInfo.name = "entRealmModels";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            // List.class with EntRealmModel as its only type argument, which keeps the element
            // type.
            fieldInfo.type = new ParameterizedTypeImpl(java.util.List.class,new Type[]{com.alibaba.android.rimet.realm.model.EntRealmModel.class},null);
            fields[0] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 1;
            fieldInfo.name = "ext";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = String.class;
            fields[1] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 2;
            fieldInfo.name = "firstLogin";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Boolean.class;
            fields[2] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 3;
            fieldInfo.name = "mainOrgId";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Long.class;
            fields[3] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 4;
            fieldInfo.name = "mainRealmId";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Long.class;
            fields[4] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 5;
            fieldInfo.name = "realmAccessCode";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = String.class;
            fields[5] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 6;
            fieldInfo.name = "version";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Long.class;
            fields[6] = fieldInfo;
        }
        return fields;
    }

    @Override
    protected void initWriter(ValueWriter writer) {
        // The order must match createFields. Slot 0 wraps the writer from EntRealmModelAdapter in
        // ListReadCodec, the Long slots 3, 4 and 6 share LongReadCodec, and the String slots 1 and
        // 5 share StringEncoder.
        ValueWriter[] writers = new ValueWriter[7];
        writers[0] = ListReadCodec.of(IndexedScheme.forClass(EntRealmModel.class, new SchemeBase.SchemeFactory() {
            @Override
            public SchemeBase create() {
                return new EntRealmModelAdapter();
            }
        }).getWriter());
        writers[1] = StringEncoder.getInstance();
        writers[2] = BooleanReadCodec.getInstance();
        writers[3] = LongReadCodec.getInstance();
        writers[4] = LongReadCodec.getInstance();
        writers[5] = StringEncoder.getInstance();
        writers[6] = LongReadCodec.getInstance();
        ((ReadSchemaBuilder) writer).encodeFields(writers, this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }

    @Override
    protected void initCodec(ValueCodec codec, boolean isReadonly) {
        // This is the write-side counterpart of initWriter with the same slot order, and
        // isReadonly reaches only the nested EntRealmModel scheme.
        ValueCodec[] writers = new ValueCodec[7];
        writers[0] = new ListWriteCodec(IndexedScheme.forClass(EntRealmModel.class, new SchemeBase.SchemeFactory() {
            @Override
            public SchemeBase create() {
                return new EntRealmModelAdapter();
            }
        }).getCodec(isReadonly));
        writers[1] = StringWriteCodec.getInstance();
        writers[2] = BooleanCodec.getInstance();
        writers[3] = LongWriteCodec.getInstance();
        writers[4] = LongWriteCodec.getInstance();
        writers[5] = StringWriteCodec.getInstance();
        writers[6] = LongWriteCodec.getInstance();
        ((SchemeCodec) codec).encodeFields(writers, this);
    }

    @Override
    public String getName() {
        // Returns the model's class name, not the adapter's.
        return EntRealmModelsResult.class.getName();
    }
}
