/*
 * Feature switches that applyParams reads as booleans. All default to 0, and invValue maps 0 to 1
 * and any other value to 0.
 */
package owt.conference.videoeffect.beautify;

import taurus.BeautifyOption;

public enum BeautyFilterFeature implements BeautifyOption{
    Race(0),
    Skin(0),//skin retouch
    SkinFace(0),
    Filter(0),//beauty filter enabled
    ;

    private final int defValue;
    BeautyFilterFeature(int defValue) {
        this.defValue = defValue;
    }
    @Override
    public Integer defValue(){
        return defValue;
    }
    @Override
    public Class<?> valueType(){
        return int.class;
    }
    public static int invValue(int value){
        return value == 0 ? 1 : 0;
    }
};
