/*
 * Describes UserProfilePageResponseObject to the taurus indexed scheme as a single field,
 * areaIdMap at index 0, typed as Map<String, String>. set, get, createFields and the one-element
 * coder arrays all use that index, so any new field needs a new index in each of them.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfilePageResponseObject;

import java.lang.reflect.Type;
import java.util.Map;

public class UserProfilePageResponseSchema extends IndexedScheme {
    @Override
    public Object create() {
        return new UserProfilePageResponseObject();
    }

    /**
     * Only index 0 is handled: set ignores other indexes and get answers them with null. The
     * unchecked cast lets a map with other entry types through.
     */
    @Override
    public void set(Object object, int index, Object value) {
        switch (index) {
            case 0:
                ((UserProfilePageResponseObject) object).areaIdMap = (Map<String, String>) value;
                break;
        }
    }

    @Override
    public java.lang.Object get(Object object, int index) {
        switch (index) {
            case 0: {
                return ((UserProfilePageResponseObject) object).areaIdMap;
            }
        }
        return null;
    }

    @Override
    protected FieldInfo[] createFields() {
        final FieldInfo[] infos = new FieldInfo[1];
        FieldInfo info = new FieldInfo();
        info.index = 0;
        info.name = "areaIdMap";
        info.nameBytes = info.name.getBytes();
        info.type = new ParameterizedTypeImpl(Map.class, new Type[]{String.class, String.class}, (Type) null);
        infos[0] = info;
        return infos;
    }

    @Override
    protected void initWriter(ValueWriter visitor) {
        // Both the key and the value of the map go through the string encoder. The trailing comma
        // leaves the array at one element.
        final ValueWriter[] encoders = {
                MapWriter.create(StringEncoder.getInstance(), StringEncoder.getInstance()),
        };
        ((ReadSchemaBuilder) visitor).encodeFields(encoders, this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }

    @Override
    protected void initCodec(ValueCodec visitor, boolean forWrite) {
        final ValueCodec[] encoders = {
                new MapCodec(StringWriteCodec.getInstance(), StringWriteCodec.getInstance()),
        };
        ((SchemeCodec) visitor).encodeFields(encoders, this);
    }

    @Override
    public String getName() {
        return UserProfilePageResponseObject.class.getName();
    }
}
