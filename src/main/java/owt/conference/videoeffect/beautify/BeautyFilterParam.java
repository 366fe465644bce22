/*
 * Tunable beauty values, each pairing an engine parameter type with a default. applyParams sends
 * the type with the parsed float, except for FilterLut, whose String value goes through a separate
 * engine call.
 */
package owt.conference.videoeffect.beautify;

import taurus.BeautifyOption;

public enum BeautyFilterParam implements BeautifyOption {
    SkinBuffing(1,0.5f),
    SkinSharpen(2,0.3f),
    SkinNasolabialFolds(5,0.6f),
    SkinPouch(4,0.6f),
    SkinWhitening(3,0.5f),
    SkinResolution(8,0.4f),
    SkinBrightEyes(7,0.8f),
    SkinWhitenTeeth(9,1.0f),
    FilterLut(6, 0.0f);
    private final int paramType;
    private final float defValue;
    BeautyFilterParam(int paramType,float defValue) {
        this.paramType = paramType;
        this.defValue = defValue;
    }
    public int paramType() {
        return paramType;
    }
    @Override
    public Float defValue(){
        return defValue;
    }
    @Override
    public Class<?> valueType(){
        // FilterLut's String type matches the String cast that applyParams applies to its value.
        if (this == FilterLut) {
            return String.class;
        }
        return float.class;
    }
};
