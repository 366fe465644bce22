/*
 * Describes one table column: name, type, key and nullability flags, default value, and
 * auto-increment and composite-key flags. Both constructors start from the same defaults: type
 * TYPE_NULL, nullable, and every key flag off. The full constructor then overwrites every field
 * from its arguments, except that a null type keeps TYPE_NULL.
 */
package taurus;

import com.dingtalk.nest.db.NestDBColumnType;

public final class DbColumn {
    /**
     * Has no initial assignment, so it stays null unless the full constructor supplies a value.
     */
    public String defaultValue;
    public String name;
    public NestDBColumnType type;
    public boolean key;
    public boolean nullable;
    public boolean autoIncrement;
    public boolean compositePrimaryKey;

    public DbColumn() {
        this.type = NestDBColumnType.TYPE_NULL;
        this.key = false;
        this.nullable = true;
        this.autoIncrement = false;
        this.compositePrimaryKey = false;
    }

    /**
     * The defaults are repeated here instead of being chained through this(), so a changed default
     * must be changed in both constructors.
     */
    public DbColumn(String name, NestDBColumnType type, boolean isKey, boolean isNullable, String defaultValue, boolean isAutoIncrement, boolean isCompositPrimaryKey) {
        this.type = NestDBColumnType.TYPE_NULL;
        this.key = false;
        this.nullable = true;
        this.autoIncrement = false;
        this.compositePrimaryKey = false;
        this.name = name;
        // A null type falls back to TYPE_NULL; for example, ("id", null, true, false, null, true,
        // false) yields type TYPE_NULL with key and auto-increment set.
        if (type != null) {
            this.type = type;
        }
        this.key = isKey;
        this.nullable = isNullable;
        this.defaultValue = defaultValue;
        this.autoIncrement = isAutoIncrement;
        this.compositePrimaryKey = isCompositPrimaryKey;
    }

    public String getName() {
        return this.name;
    }

    public NestDBColumnType getType() {
        return this.type;
    }

    public boolean isKey() {
        return this.key;
    }

    public boolean isNullable() {
        return this.nullable;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public boolean isAutoIncrement() {
        return this.autoIncrement;
    }

    public boolean isCompositPrimaryKey() {
        return this.compositePrimaryKey;
    }

    /**
     * Labels the composite flag isCompositPrimaryKey, matching the getter's spelling rather than
     * the field name.
     */
    public String toString() {
        return "NestDBColumn{name=" + this.name + ",type=" + this.type + ",isKey=" + this.key + ",isNullable=" + this.nullable + ",defaultValue=" + this.defaultValue + ",isAutoIncrement=" + this.autoIncrement + ",isCompositPrimaryKey=" + this.compositePrimaryKey + "}";
    }
}
