/*
 * Maps AuthOrgObject's fifteen fields for the serializer by index, in alphabetical order from
 * authFromB2b at 0 to vipLevel at 14. set and get switch on the index, createFields records each
 * field's name, name bytes and type, and initWriter and initCodec give one encoder per field in
 * that same order. The tags field is a list of TagInfoModel, so its writer and codec come from the
 * TagInfoModel schema obtained through IndexedScheme.forClass, which nests that schema inside this
 * one. Adding or reordering a field means updating all five places together.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.idl.TagInfoModel;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * schema for {@link com.alibaba.android.dingtalk.userbase.model.AuthOrgObject}
 */
public class AuthOrgObjectSchema extends IndexedScheme {

    @Override
    public Object create() {
        // Returns a new empty AuthOrgObject, which set can then fill field by field using the
        // indexes defined in createFields.
        return new AuthOrgObject();
    }

    @Override
    public void set(Object bean, int index, Object value) {
        // Each case casts to the boxed type that matches the declared field type. Indexes 1, 3, 10
        // and 14 need an Integer, 8 needs a Long, and 0, 5, 9 and 12 need a Boolean. An Integer
        // passed for index 8 throws ClassCastException, because a cast between boxed types never
        // widens.
        switch (index) {
            case 0:
                ((AuthOrgObject) bean).authFromB2b = (Boolean) value;
                break;
            case 1:
                ((AuthOrgObject) bean).authLevel = (Integer) value;
                break;
            case 2:
                ((AuthOrgObject) bean).corpId = (String) value;
                break;
            case 3:
                ((AuthOrgObject) bean).highestOrgLevel = (Integer) value;
                break;
            case 4:
                ((AuthOrgObject) bean).logoMediaId = (String) value;
                break;
            case 5:
                ((AuthOrgObject) bean).orgBoss = (Boolean) value;
                break;
            case 6:
                ((AuthOrgObject) bean).orgId = (String) value;
                break;
            case 7:
                ((AuthOrgObject) bean).orgName = (String) value;
                break;
            case 8:
                ((AuthOrgObject) bean).originalOrgId = (Long) value;
                break;
            case 9:
                ((AuthOrgObject) bean).realm = (Boolean) value;
                break;
            case 10:
                ((AuthOrgObject) bean).showAuthLevel = (Integer) value;
                break;
            case 11:
                ((AuthOrgObject) bean).tags = (List) value;
                break;
            case 12:
                ((AuthOrgObject) bean).thirdPartyEncrypt = (Boolean) value;
                break;
            case 13:
                ((AuthOrgObject) bean).token = (String) value;
                break;
            case 14:
                ((AuthOrgObject) bean).vipLevel = (Integer) value;
                break;
            // Indexes outside 0 to 14 are ignored without error, so a mismatch between a caller's
            // index and this table goes unnoticed.
            default:
                break;
        }
    }

    @Override
    public Object get(Object bean, int index) {
        // Unknown indexes return null. Numeric and boolean fields come back as Object, boxed if
        // the model stores them as primitives.
        switch (index) {
            case 0:
                return ((AuthOrgObject) bean).authFromB2b;
            case 1:
                return ((AuthOrgObject) bean).authLevel;
            case 2:
                return ((AuthOrgObject) bean).corpId;
            case 3:
                return ((AuthOrgObject) bean).highestOrgLevel;
            case 4:
                return ((AuthOrgObject) bean).logoMediaId;
            case 5:
                return ((AuthOrgObject) bean).orgBoss;
            case 6:
                return ((AuthOrgObject) bean).orgId;
            case 7:
                return ((AuthOrgObject) bean).orgName;
            case 8:
                return ((AuthOrgObject) bean).originalOrgId;
            case 9:
                return ((AuthOrgObject) bean).realm;
            case 10:
                return ((AuthOrgObject) bean).showAuthLevel;
            case 11:
                return ((AuthOrgObject) bean).tags;
            case 12:
                return ((AuthOrgObject) bean).thirdPartyEncrypt;
            case 13:
                return ((AuthOrgObject) bean).token;
            case 14:
                return ((AuthOrgObject) bean).vipLevel;
            default:
                return null;
        }
    }

    @Override
    protected FieldInfo[] createFields() {
        // The array length must equal the number of fields, and each index must equal its array
        // slot, here 0 through 14.
        FieldInfo[] fields = new FieldInfo[15];

        FieldInfo field_authFromB2b = new FieldInfo();
        field_authFromB2b.index = 0;
        field_authFromB2b.name = "authFromB2b";
        field_authFromB2b.nameBytes = field_authFromB2b.name.getBytes();
        // Boolean.TYPE is the primitive boolean, and the same type is declared for orgBoss, realm
        // and thirdPartyEncrypt.
        field_authFromB2b.type =  Boolean.TYPE;
        fields[0] = field_authFromB2b;

        FieldInfo field_authLevel = new FieldInfo();
        field_authLevel.index = 1;
        field_authLevel.name = "authLevel";
        field_authLevel.nameBytes = field_authLevel.name.getBytes();
        // Integer.TYPE, the primitive int, is used for all four int fields: authLevel,
        // highestOrgLevel, showAuthLevel and vipLevel.
        field_authLevel.type =  Integer.TYPE;
        fields[1] = field_authLevel;

        FieldInfo field_corpId = new FieldInfo();
        field_corpId.index = 2;
        field_corpId.name = "corpId";
        field_corpId.nameBytes = field_corpId.name.getBytes();
        // String fields are declared with String.class and paired with StringEncoder and
        // StringWriteCodec below.
        field_corpId.type =  String.class;
        fields[2] = field_corpId;

        FieldInfo field_highestOrgLevel = new FieldInfo();
        field_highestOrgLevel.index = 3;
        field_highestOrgLevel.name = "highestOrgLevel";
        field_highestOrgLevel.nameBytes = field_highestOrgLevel.name.getBytes();
        field_highestOrgLevel.type =  Integer.TYPE;
        fields[3] = field_highestOrgLevel;

        FieldInfo field_logoMediaId = new FieldInfo();
        field_logoMediaId.index = 4;
        field_logoMediaId.name = "logoMediaId";
        field_logoMediaId.nameBytes = field_logoMediaId.name.getBytes();
        field_logoMediaId.type =  String.class;
        fields[4] = field_logoMediaId;

        FieldInfo field_orgBoss = new FieldInfo();
        field_orgBoss.index = 5;
        field_orgBoss.name = "orgBoss";
        field_orgBoss.nameBytes = field_orgBoss.name.getBytes();
        field_orgBoss.type =  Boolean.TYPE;
        fields[5] = field_orgBoss;

        FieldInfo field_orgId = new FieldInfo();
        field_orgId.index = 6;
        field_orgId.name = "orgId";
        field_orgId.nameBytes = field_orgId.name.getBytes();
        field_orgId.type =  String.class;
        fields[6] = field_orgId;

        FieldInfo field_orgName = new FieldInfo();
        field_orgName.index = 7;
        field_orgName.name = "orgName";
        field_orgName.nameBytes = field_orgName.name.getBytes();
        field_orgName.type =  String.class;
        fields[7] = field_orgName;

        FieldInfo field_originalOrgId = new FieldInfo();
        field_originalOrgId.index = 8;
        field_originalOrgId.name = "originalOrgId";
        field_originalOrgId.nameBytes = field_originalOrgId.name.getBytes();
        // Long.TYPE is the primitive long, matching LongReadCodec and LongWriteCodec at position 8
        // in the arrays below.
        field_originalOrgId.type =  Long.TYPE;
        fields[8] = field_originalOrgId;

        FieldInfo field_realm = new FieldInfo();
        field_realm.index = 9;
        field_realm.name = "realm";
        field_realm.nameBytes = field_realm.name.getBytes();
        field_realm.type =  Boolean.TYPE;
        fields[9] = field_realm;

        FieldInfo field_showAuthLevel = new FieldInfo();
        field_showAuthLevel.index = 10;
        field_showAuthLevel.name = "showAuthLevel";
        field_showAuthLevel.nameBytes = field_showAuthLevel.name.getBytes();
        field_showAuthLevel.type =  Integer.TYPE;
        fields[10] = field_showAuthLevel;

        FieldInfo field_tags = new FieldInfo();
        field_tags.index = 11;
        field_tags.name = "tags";
        field_tags.nameBytes = field_tags.name.getBytes();
        // A ParameterizedTypeImpl stands for List<TagInfoModel> with no owner type. It keeps the
        // element type that plain List.class would lose to erasure.
        field_tags.type =  new ParameterizedTypeImpl(List.class, new Type[]{TagInfoModel.class}, null);
        fields[11] = field_tags;

        FieldInfo field_thirdPartyEncrypt = new FieldInfo();
        field_thirdPartyEncrypt.index = 12;
        field_thirdPartyEncrypt.name = "thirdPartyEncrypt";
        field_thirdPartyEncrypt.nameBytes = field_thirdPartyEncrypt.name.getBytes();
        field_thirdPartyEncrypt.type =  Boolean.TYPE;
        fields[12] = field_thirdPartyEncrypt;

        FieldInfo field_token = new FieldInfo();
        field_token.index = 13;
        field_token.name = "token";
        field_token.nameBytes = field_token.name.getBytes();
        field_token.type =  String.class;
        fields[13] = field_token;

        FieldInfo field_vipLevel = new FieldInfo();
        field_vipLevel.index = 14;
        field_vipLevel.name = "vipLevel";
        field_vipLevel.nameBytes = field_vipLevel.name.getBytes();
        field_vipLevel.type =  Integer.TYPE;
        fields[14] = field_vipLevel;
        // All 15 slots are filled by this point; a field left out would leave a null entry in the
        // array.
        return fields;
    }

    @Override
    protected void initWriter(ValueWriter writer) {
        // Position i serves field i. Booleans use BooleanReadCodec, ints IntegerReadCodec, the long
        // LongReadCodec and strings StringEncoder. Position 11 wraps the TagInfoModel schema's
        // writer in a ListReadCodec, so each tag is handled by that nested schema.
        ValueWriter[] fields = new ValueWriter[]{
                /* authFromB2b */
                                BooleanReadCodec.getInstance(),
                /* authLevel */
                                IntegerReadCodec.getInstance(),
                /* corpId */
                                StringEncoder.getInstance(),
                /* highestOrgLevel */
                                IntegerReadCodec.getInstance(),
                /* logoMediaId */
                                StringEncoder.getInstance(),
                /* orgBoss */
                                BooleanReadCodec.getInstance(),
                /* orgId */
                                StringEncoder.getInstance(),
                /* orgName */
                                StringEncoder.getInstance(),
                /* originalOrgId */
                                LongReadCodec.getInstance(),
                /* realm */
                                BooleanReadCodec.getInstance(),
                /* showAuthLevel */
                                IntegerReadCodec.getInstance(),
                /* tags */
                                ListReadCodec.of(IndexedScheme.forClass(TagInfoModel.class).getWriter()),
                /* thirdPartyEncrypt */
                                BooleanReadCodec.getInstance(),
                /* token */
                                StringEncoder.getInstance(),
                /* vipLevel */
                                IntegerReadCodec.getInstance()
        };
        ((ReadSchemaBuilder) writer).encodeFields(fields, this);
    }

    @Override
    protected byte[] createBytes() {
        // Serializes this schema's own description through SchemaSerializer, as the other schema
        // classes do.
        return SchemaSerializer.serialize(this);
    }
    
    /**
     * needSubCodecs is used only for the tags entry, where it is forwarded to the nested
     * TagInfoModel schema's getCodec.
     */
    @Override
    protected void initCodec(ValueCodec codec, boolean needSubCodecs) {
        // Uses the same positional order as initWriter, with write codecs in place of the writers.
        // Position 11 is a new ListWriteCodec built on each call around the TagInfoModel schema's
        // codec. For example, entry 8 is LongWriteCodec, which matches originalOrgId's Long.TYPE
        // in createFields and the Long cast in set.
        ValueCodec[] fields = new ValueCodec[]{
                /* authFromB2b */
                BooleanDirectCodec.getInstance(),

                /* authLevel */
                IntCodec.getInstance(),

                /* corpId */
                StringWriteCodec.getInstance(),

                /* highestOrgLevel */
                IntCodec.getInstance(),

                /* logoMediaId */
                StringWriteCodec.getInstance(),

                /* orgBoss */
                BooleanDirectCodec.getInstance(),

                /* orgId */
                StringWriteCodec.getInstance(),

                /* orgName */
                StringWriteCodec.getInstance(),

                /* originalOrgId */
                LongWriteCodec.getInstance(),

                /* realm */
                BooleanDirectCodec.getInstance(),

                /* showAuthLevel */
                IntCodec.getInstance(),

                /* tags */
                new ListWriteCodec(IndexedScheme.forClass(TagInfoModel.class).getCodec(needSubCodecs)),

                /* thirdPartyEncrypt */
                BooleanDirectCodec.getInstance(),

                /* token */
                StringWriteCodec.getInstance(),

                /* vipLevel */
                IntCodec.getInstance()
                
        };
        ((SchemeCodec) codec).encodeFields(fields, this);
    }
    
    @Override
    public String getName() {
        // Returns the fully qualified name of AuthOrgObject, so the value follows that class if it
        // is renamed or moved.
        return AuthOrgObject.class.getName();
    }

}
