/*
 * The filter choice kept between panel openings: the selected filter, its level, and the level
 * last set for each filter. EffectUtils stores it and reapplies it.
 */
package com.jalrovik.uisdk.effect.filter;

import android.util.ArrayMap;

public class FilterEffectSaveModel {
    public String effectType;
    public int effectLevel;
    public ArrayMap<String, Integer> effectLevelMap = new ArrayMap<>();
}
