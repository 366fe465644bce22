/*
 * The beauty effect choice kept between panel openings: the selected effect type, the types
 * currently applied and each type's level. EffectUtils stores it and reapplies it.
 */
package com.jalrovik.uisdk.effect.beauty;

import android.util.ArrayMap;

import java.util.HashSet;
import java.util.Set;

public class BeautyEffectSaveModel {
    public String effectType;
    public Set<String> effectiveEffectTypes = new HashSet<>();
    public ArrayMap<String, Integer> effectLevelMap = new ArrayMap<>();
}
