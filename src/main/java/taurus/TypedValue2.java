/*
 * Holds either a boolean or an int. The factories set type to TYPE_BOOLEAN or TYPE_INT, and
 * readers should check type first, because the unused value field keeps its default of false or 0.
 */
package taurus;

/**
 * 布尔或整数值的装箱
 */
public class TypedValue2 {

    public static final int TYPE_BOOLEAN = 0;
    public static final int TYPE_INT = 1;

    public int type;
    public int intValue;
    public boolean boolValue;

    public static TypedValue2 ofBoolean(boolean value) {
        TypedValue2 typedValue2 = new TypedValue2();
        typedValue2.type = TYPE_BOOLEAN;
        typedValue2.boolValue = value;
        return typedValue2;
    }

    public static TypedValue2 ofInt(int value) {
        TypedValue2 typedValue2 = new TypedValue2();
        typedValue2.type = TYPE_INT;
        typedValue2.intValue = value;
        return typedValue2;
    }

}
