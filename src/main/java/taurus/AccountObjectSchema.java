/*
 * Describes how AccountObject is mapped field by field for a serializer. create makes an empty
 * instance, set and get access its two String fields by index, createFields lists their names and
 * types, and initWriter and initCodec supply one encoder per field. The index of each field must
 * agree across all of these methods, because the arrays are matched to fields only by position.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.AccountObject;

/**
 * schema for {@link AccountObject}
 */
public class AccountObjectSchema extends IndexedScheme {

    @Override
    public Object create() {
        return new AccountObject();
    }

    @Override
    public void set(Object bean, int index, Object value) {
        // An index outside 0 to 1 is ignored. A value that is not a String throws
        // ClassCastException.
        switch (index) {
            case 0:
                ((AccountObject) bean).accountType = (String) value;
                break;
            case 1:
                ((AccountObject) bean).createFromOrgCorpId = (String) value;
                break;
            default:
                break;
        }
    }

    @Override
    public Object get(Object bean, int index) {
        // Returns null for unknown indexes, the same result as for an unset field.
        switch (index) {
            case 0:
                return ((AccountObject) bean).accountType;
            case 1:
                return ((AccountObject) bean).createFromOrgCorpId;
            default:
                return null;
        }
    }

    @Override
    protected FieldInfo[] createFields() {
        FieldInfo[] fields = new FieldInfo[2];

        FieldInfo field_accountType = new FieldInfo();
        field_accountType.index = 0;
        field_accountType.name = "accountType";
        // getBytes uses the platform default charset, and these ASCII names give the same bytes
        // under any ASCII-compatible charset.
        field_accountType.nameBytes = field_accountType.name.getBytes();
        field_accountType.type =  String.class;
        fields[0] = field_accountType;

        FieldInfo field_createFromOrgCorpId = new FieldInfo();
        field_createFromOrgCorpId.index = 1;
        field_createFromOrgCorpId.name = "createFromOrgCorpId";
        field_createFromOrgCorpId.nameBytes = field_createFromOrgCorpId.name.getBytes();
        field_createFromOrgCorpId.type =  String.class;
        fields[1] = field_createFromOrgCorpId;
        return fields;
    }

    @Override
    protected void initWriter(ValueWriter writer) {
        // Array position is the field index, so entry 0 serves accountType and entry 1 serves
        // createFromOrgCorpId.
        ValueWriter[] fields = new ValueWriter[]{
                /* accountType */
                                StringEncoder.getInstance(),
                /* createFromOrgCorpId */
                                StringEncoder.getInstance()
        };
        ((ReadSchemaBuilder) writer).encodeFields(fields, this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }
    
    @Override
    protected void initCodec(ValueCodec codec, boolean needSubCodecs) {
        ValueCodec[] fields = new ValueCodec[]{
                /* accountType */
                StringWriteCodec.getInstance(),

                /* createFromOrgCorpId */
                StringWriteCodec.getInstance()
                
        };
        ((SchemeCodec) codec).encodeFields(fields, this);
    }
    
    @Override
    public String getName() {
        return AccountObject.class.getName();
    }

}
