/*
 * Maps stored integer levels to noise-enhancement settings. fromValue scans values() in order and
 * throws NoSuchElementException for any unmatched integer, for example 3 or -1.
 */
package com.alibaba.android.teleconf.mozi.setting.data.item

import java.util.NoSuchElementException

enum class EnhanceNoiseType(val value:Int) {
    CLOSE(0),
    WEAK(1),
    STRONG(2);

    companion object{
        fun fromValue(value:Int):EnhanceNoiseType{
            for (enhanceNoiseType:EnhanceNoiseType in values()){
                if(enhanceNoiseType.value == value){
                    return enhanceNoiseType
                }
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
