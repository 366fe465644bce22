/*
 * Exposes UserProfileSettingsObject to the taurus indexed scheme as six boolean flags, numbered 0
 * to 5 in alphabetical order of their names. The number is the key shared by set, get,
 * createFields and the two coder arrays, so each position in those arrays belongs to the flag with
 * the same index. Every flag uses the same pair of boolean coders, so a misordered entry is easy
 * to miss because no coder type would differ.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileSettingsObject;

public class UserProfileSettingsSchema extends IndexedScheme {
    @Override
    public Object create() {
        return new UserProfileSettingsObject();
    }

    /**
     * Each value is cast to Boolean, so a value of another type throws ClassCastException. An
     * index above 5 or below 0 changes nothing.
     */
    @Override
    public void set(Object o, int i, Object o1) {
        switch (i) {
            case 0:
                ((UserProfileSettingsObject) o).hideOrgToAll = (Boolean) o1;
                break;
            case 1:
                ((UserProfileSettingsObject) o).realAuthed = (Boolean) o1;
                break;
            case 2:
                ((UserProfileSettingsObject) o).searchByMobileOff = (Boolean) o1;
                break;
            case 3:
                ((UserProfileSettingsObject) o).showOrgToAll = (Boolean) o1;
                break;
            case 4:
                ((UserProfileSettingsObject) o).tagTitleOn = (Boolean) o1;
                break;
            case 5:
                ((UserProfileSettingsObject) o).xuexiRegister = (Boolean) o1;
                break;
        }
    }

    /**
     * Flags are returned boxed as Boolean, and an unknown index returns null rather than false.
     */
    @Override
    public java.lang.Object get(Object o, int i) {
        switch (i) {
            case 0: {
                return ((UserProfileSettingsObject) o).hideOrgToAll;
            }
            case 1: {
                return ((UserProfileSettingsObject) o).realAuthed;
            }
            case 2: {
                return ((UserProfileSettingsObject) o).searchByMobileOff;
            }
            case 3: {
                return ((UserProfileSettingsObject) o).showOrgToAll;
            }
            case 4: {
                return ((UserProfileSettingsObject) o).tagTitleOn;
            }
            case 5: {
                return ((UserProfileSettingsObject) o).xuexiRegister;
            }
        }
        return null;
    }

    @Override
    protected FieldInfo[] createFields() {
        final FieldInfo[] infos = new FieldInfo[6];
        FieldInfo fieldInfo = new FieldInfo();
        fieldInfo.index = 0;
        fieldInfo.name = "hideOrgToAll";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        // The type is primitive boolean although set takes a Boolean; the same holds for all six
        // entries.
        fieldInfo.type = boolean.class;
        infos[0] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 1;
        fieldInfo.name = "realAuthed";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = boolean.class;
        infos[1] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 2;
        fieldInfo.name = "searchByMobileOff";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = boolean.class;
        infos[2] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 3;
        fieldInfo.name = "showOrgToAll";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = boolean.class;
        infos[3] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 4;
        fieldInfo.name = "tagTitleOn";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = boolean.class;
        infos[4] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 5;
        fieldInfo.name = "xuexiRegister";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = boolean.class;
        infos[5] = fieldInfo;
        return infos;
    }

    @Override
    protected void initWriter(ValueWriter visitor) {
        // Six identical BooleanReadCodec instances, one per flag index. Adding a flag needs a seventh
        // entry here and in initCodec, or the arrays no longer match createFields.
        final ValueWriter[] encoders = {
                BooleanReadCodec.getInstance()
                ,
                BooleanReadCodec.getInstance()
                ,
                BooleanReadCodec.getInstance()
                ,
                BooleanReadCodec.getInstance()
                ,
                BooleanReadCodec.getInstance()
                ,
                BooleanReadCodec.getInstance()
        };
        ((ReadSchemaBuilder) visitor).encodeFields(encoders, this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }

    @Override
    protected void initCodec(ValueCodec visitor, boolean forWrite) {
        // forWrite is ignored, and the same BooleanDirectCodec instance serves every slot.
        final ValueCodec[] encoders = {
                BooleanDirectCodec.getInstance()
                ,
                BooleanDirectCodec.getInstance()
                ,
                BooleanDirectCodec.getInstance()
                ,
                BooleanDirectCodec.getInstance()
                ,
                BooleanDirectCodec.getInstance()
                ,
                BooleanDirectCodec.getInstance()
        };
        ((SchemeCodec) visitor).encodeFields(encoders, this);
    }

    @Override
    public String getName() {
        return UserProfileSettingsObject.class.getName();
    }
}
