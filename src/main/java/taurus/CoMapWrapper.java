/*
 * Gives a typed key/value API over a DJCoMap. Each put method turns its argument into a
 * TypedValue3 whose value is the argument's string form and whose type tag names the Java type.
 * Each get method fetches the TypedValue3 for the key and parses that string back. A null or empty
 * key is ignored by put and remove and yields the default from every get. Size and emptiness are
 * derived from the key list, and listener registration goes straight to the wrapped map.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.tangle.sdk.DJCoMap;
import com.alibaba.android.tangle.sdk.DJValueType;

import java.util.List;

/**
 * 分布式K/V容器。
 */
public class CoMapWrapper implements CoValue {

    /**
     * This field is shared with TypedCoMap, and every operation is forwarded to it.
     */
    protected DJCoMap map;

    protected CoMapWrapper(DJCoMap map) {
        this.map = map;
    }

    /**
     * Returns whatever TangleContainer.getCoMap returns, which is null when the container yields
     * no map for id.
     */
    public static CoMapWrapper getCoMap(TangleContainer container, String id) {
        return container.getCoMap(id);
    }

    public static CoMapWrapper wrap(DJCoMap map) {
        return new CoMapWrapper(map);
    }

    /**
     * This is the CoValue handle that takes no argument, and it is unrelated to getHandle(String),
     * which reads a single entry.
     */
    @Override
    public DJCdsHandle getHandle() {
        return map.f();
    }

    @Override
    public String getId() {
        return map.a();
    }

    @Override
    public String getKey() {
        return map.e();
    }

    /**
     * delete a pair by key in the CoMap.
     *
     * @param key the key of the pair to be removed
     */
    public void remove(String key) {
        // TextUtils.isEmpty is true for both null and "", so either kind of key is ignored without
        // any error.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.map.b(key);
    }

    /**
     * save a boolean value in the CoMap.
     *
     * @param key   the key of the value
     * @param value a boolean value
     */
    public void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // For example, putBoolean("k", true) stores an entry of type BOOL with the value "true".
        TypedValue3 typedValue = new TypedValue3();
        typedValue.type = DJValueType.BOOL;
        typedValue.value = String.valueOf(value);
        this.map.a(key, typedValue);
    }

    /**
     * get a boolean by a key in the CoMap.
     *
     * @param key the key of a boolean
     * @return false with null key or no corresponding element.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        TypedValue3 typedValue = this.map.a(key);
        // Only type NONE selects the default, and any other type is parsed. Boolean.parseBoolean
        // gives true only for "true" in any letter case, so an INT entry stored as "1" reads as
        // false here.
        if (typedValue.type == DJValueType.NONE) {
            return defaultValue;
        } else {
            return Boolean.parseBoolean(typedValue.value);
        }
    }

    /**
     * save an integer in the CoMap.
     *
     * @param key   the key of an integer
     * @param value an integer value
     */
    public void putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // For example, putInt("n", 42) stores type INT with value "42". getFloat on the same key
        // then gives 42.0f, because the numeric getters ignore the type tag.
        TypedValue3 typedValue = new TypedValue3();
        typedValue.type = DJValueType.INT;
        typedValue.value = String.valueOf(value);
        this.map.a(key, typedValue);
    }

    /**
     * get an integer by a key in the CoMap.
     *
     * @param key the key of an integer
     * @return 0 with null key.
     */
    public int getInt(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        // Unlike getBoolean and getString, this method makes no NONE check. The stored string goes
        // to LongParser.parseInt with 0 as the second argument, whatever its type tag is.
        TypedValue3 typedValue = this.map.a(key);
        return LongParser.parseInt(typedValue.value, 0);
    }

    /**
     * save an long in the CoMap.
     *
     * @param key   the key of a long
     * @param value a long value
     */
    public void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        TypedValue3 typedValue = new TypedValue3();
        typedValue.type = DJValueType.LONG;
        typedValue.value = String.valueOf(value);
        this.map.a(key, typedValue);
    }

    /**
     * get an long by a key in the CoMap.
     *
     * @param key the key of an long
     * @return 0 with null key.
     */
    public long getLong(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        // Parsing of the stored string is left to LongParser.parseLong, and the type tag is
        // ignored.
        return LongParser.parseLong(this.map.a(key).value);
    }

    /**
     * save a float in the CoMap.
     *
     * @param key   the key of a float
     * @param value a float
     */
    public void putFloat(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        TypedValue3 typedValue = new TypedValue3();
        typedValue.type = DJValueType.FLOAT;
        typedValue.value = String.valueOf(value);
        this.map.a(key, typedValue);
    }

    /**
     * get an float by a key in the CoMap.
     *
     * @param key the key of an float
     * @return 0 with null key or a value that cannot be parsed.
     */
    public float getFloat(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0f;
        }
        TypedValue3 typedValue = this.map.a(key);
        try {
            // Float.valueOf throws NullPointerException on a null value and NumberFormatException
            // on text such as "abc". Both are caught here, logged by their message and turned into
            // 0f.
            return Float.valueOf(typedValue.value);
        } catch (Exception e) {
            Logger5.log(e.getMessage());
        }
        return 0f;
    }

    /**
     * save an double in the CoMap.
     *
     * @param key   the key of an double
     * @param value a double value
     */
    public void putDouble(String key, double value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        TypedValue3 typedValue = new TypedValue3();
        typedValue.type = DJValueType.DOUBLE;
        // String.valueOf writes the shortest text that reads back as the same double, so for
        // example 0.1 is stored as "0.1".
        typedValue.value = String.valueOf(value);
        this.map.a(key, typedValue);
    }

    /**
     * get an double by a key in the CoMap.
     *
     * @param key the key of an double
     * @return 0 with null key.
     */
    public double getDouble(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        // Parsing goes to LongParser.parseDouble with no type check, in the same way as getLong.
        return LongParser.parseDouble(this.map.a(key).value);
    }

    /**
     * get a String by a key in the CoMap.
     *
     * @param key the key of a String
     * @return empty string with null key or no corresponding element.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        TypedValue3 typedValue = this.map.a(key);
        // A STRING entry stored with a null value still has a type other than NONE, so this
        // returns null rather than defaultValue.
        if (typedValue.type == DJValueType.NONE) {
            return defaultValue;
        } else {
            return typedValue.value;
        }
    }

    /**
     * save a string in the CoMap.
     *
     * @param key   the key of a String
     * @param value a String value
     */
    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        TypedValue3 typedValue = new TypedValue3();
        typedValue.type = DJValueType.STRING;
        // value may be null, and it is then stored as is under type STRING.
        typedValue.value = value;
        this.map.a(key, typedValue);
    }

    /**
     * save a handle of a container in the CoMap.
     *
     * @param key   the key of a handle.
     * @param value The handle.
     */
    public void putHandle(String key, DJCdsHandle value) {
        // A null handle is dropped rather than stored, so this method never writes a HANDLE entry
        // that has no handle.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        TypedValue3 typedValue = new TypedValue3();
        typedValue.type = DJValueType.HANDLE;
        // value stays null, because the handle alone carries the data of a HANDLE entry.
        typedValue.handle = value;
        this.map.a(key, typedValue);
    }

    /**
     * get a handle of a container by a key in the CoMap.
     *
     * @param key the key of a handle
     * @return null with null key or no corresponding element.
     */
    public DJCdsHandle getHandle(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        TypedValue3 typedValue = this.map.a(key);
        // The type tag is not checked, and this returns whatever handle the TypedValue3 for the
        // key holds.
        return typedValue.handle;
    }

    /**
     * put a pair of typedValue in the CoMap.
     *
     * @param key        the key
     * @param typedValue TypedValue to be put into the CoMap
     */
    public void put(String key, TypedValue3 typedValue) {
        // Unlike the typed puts, this method passes typedValue through as given, null included, so
        // the caller sets its type and fields.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.map.a(key, typedValue);
    }

    public boolean isEmpty() {
        // Each call fetches the key list again. A null list counts as empty here, and size gives 0
        // for it.
        List<String> keys = this.getKeys();
        if (null != keys) {
            return keys.isEmpty();
        }

        return true;
    }

    public int size() {
        List<String> keys = this.getKeys();
        if (null != keys) {
            return keys.size();
        } else {
            return 0;
        }
    }

    /**
     * 添加事件回调监听
     *
     * @param listener 需要设置的CoMapListener 事件回调监听
     */
    public void addEventListener(CoMapListener listener) {
        // A null listener returns before logging, so only real listeners reach the wrapped map.
        if (listener == null) {
            return;
        }
        Logger5.log("[CoMap] addEventListener");
        this.map.a(listener);
    }

    public void removeEventListener(CoMapListener listener) {
        if (listener == null) {
            return;
        }
        Logger5.log("[CoMap] removeEventListener");
        this.map.b(listener);
    }

    public void reset() {
        this.map.g();
    }

    public void clear() {
        this.map.b();
    }

    public List<String> getKeys() {
        return this.map.c();
    }

    public void destroy() {
        Logger5.log("[CoMap] destroy");
    }
}
