/*
 * Maps the certification info object for the serializer in the same way as the other IndexedScheme
 * subclasses. certName and certNo are Strings at indexes 0 and 1, and isCertified is a boolean at
 * index 2. create, set, get, createFields, initWriter and initCodec must all use this same index
 * order, because the writer and codec arrays are matched to fields only by position.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.AlipayCertifyInfoObject;

/**
 * schema for {@link AlipayCertifyInfoObject}
 */
public class AlipayCertifyInfoSchema extends IndexedScheme {

    @Override
    public Object create() {
        return new AlipayCertifyInfoObject();
    }

    @Override
    public void set(Object bean, int index, Object value) {
        // For index 2 the value must be a Boolean. Passing the String "true", for example, throws
        // ClassCastException rather than converting.
        switch (index) {
            case 0:
                ((AlipayCertifyInfoObject) bean).certName = (String) value;
                break;
            case 1:
                ((AlipayCertifyInfoObject) bean).certNo = (String) value;
                break;
            case 2:
                ((AlipayCertifyInfoObject) bean).isCertified = (Boolean) value;
                break;
            default:
                break;
        }
    }

    @Override
    public Object get(Object bean, int index) {
        // Unknown indexes yield null.
        switch (index) {
            case 0:
                return ((AlipayCertifyInfoObject) bean).certName;
            case 1:
                return ((AlipayCertifyInfoObject) bean).certNo;
            case 2:
                return ((AlipayCertifyInfoObject) bean).isCertified;
            default:
                return null;
        }
    }

    @Override
    protected FieldInfo[] createFields() {
        FieldInfo[] fields = new FieldInfo[3];

        FieldInfo field_certName = new FieldInfo();
        field_certName.index = 0;
        field_certName.name = "certName";
        field_certName.nameBytes = field_certName.name.getBytes();
        field_certName.type =  String.class;
        fields[0] = field_certName;

        FieldInfo field_certNo = new FieldInfo();
        field_certNo.index = 1;
        field_certNo.name = "certNo";
        field_certNo.nameBytes = field_certNo.name.getBytes();
        field_certNo.type =  String.class;
        fields[1] = field_certNo;

        FieldInfo field_isCertified = new FieldInfo();
        field_isCertified.index = 2;
        field_isCertified.name = "isCertified";
        field_isCertified.nameBytes = field_isCertified.name.getBytes();
        // Boolean.TYPE marks the primitive boolean type, which matches the boolean reader and
        // codec chosen for index 2 below.
        field_isCertified.type =  Boolean.TYPE;
        fields[2] = field_isCertified;
        return fields;
    }

    @Override
    protected void initWriter(ValueWriter writer) {
        // The third entry uses BooleanReadCodec rather than a string encoder. Swapping entries would
        // pair isCertified with a String encoder.
        ValueWriter[] fields = new ValueWriter[]{
                /* certName */
                                StringEncoder.getInstance(),
                /* certNo */
                                StringEncoder.getInstance(),
                /* isCertified */
                                BooleanReadCodec.getInstance()
        };
        ((ReadSchemaBuilder) writer).encodeFields(fields, this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }
    
    @Override
    protected void initCodec(ValueCodec codec, boolean needSubCodecs) {
        // Entry order mirrors initWriter and createFields: two String codecs, then
        // BooleanDirectCodec for isCertified.
        ValueCodec[] fields = new ValueCodec[]{
                /* certName */
                StringWriteCodec.getInstance(),

                /* certNo */
                StringWriteCodec.getInstance(),

                /* isCertified */
                BooleanDirectCodec.getInstance()
                
        };
        ((SchemeCodec) codec).encodeFields(fields, this);
    }
    
    @Override
    public String getName() {
        // Returns the model's fully qualified class name, so the value changes if that class is
        // renamed or moved.
        return AlipayCertifyInfoObject.class.getName();
    }

}
