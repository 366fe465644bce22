/*
 * One entry of the virtual background list: bgType 0 is none, 1 blur, 2 a built-in picture,
 * 3 a picture the user uploaded, 4 the "add" card. imgPath holds the picture of types 2 and 3.
 * mask names the entry by type and picture, so a saved choice is found again in a rebuilt list.
 */
package com.jalrovik.uisdk.effect.virtualbg;

public class VirtualBgEffectItem {
    public String imgPath;
    public int bgType;
    public boolean curSelected;
    public boolean enabled = true;
    public String mask;

    public VirtualBgEffectItem(String imgPath, int bgType, boolean curSelected) {
        this.imgPath = imgPath;
        this.bgType = bgType;
        this.curSelected = curSelected;
        this.mask = bgType + ":" + imgPath;
    }
}
