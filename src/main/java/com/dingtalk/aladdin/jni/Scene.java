/*
 * Maps each scene to a fixed int and back: forValue looks the int up in a map filled once from
 * every constant, so forValue(2) gives KDISASTERADDRESS and an int with no constant, such as 4,
 * gives null.
 */
package com.dingtalk.aladdin.jni;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Scene
{
    KUNSPECIFICADDRESS (-1),
    KMAINADDRESS (0),
    KBACKUPREQUESTADDRESS (1),
    KDISASTERADDRESS (2),
    KDEBUGADDRESS (3);

    private final int value;
    private static final Map<Integer, Scene> sValueToEnumMap = new HashMap<Integer, Scene>();
    static
    {
        for (Scene scene : EnumSet.allOf(Scene.class)) {
            sValueToEnumMap.put(scene.value, scene);
        }
    }
    public static Scene forValue(int value) { return sValueToEnumMap.get(value); }

    private Scene (int value)
    {
        this.value = value;
    }

    public int getValue() { return value; }
}
