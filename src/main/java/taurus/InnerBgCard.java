/*
 * Card for a built-in background, never showing a delete icon. It counts as selected only when the
 * picture is also cached. Only then is label set to the local path that
 * PictureUtil.getInnerImagePath gives for the card name; otherwise this constructor leaves label
 * unassigned.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;

public class InnerBgCard extends NormalCard {

    public int iconRes;         //图标
    public String indexLabel;   //数字角标内容
    public boolean isDefault;
    public String url;          //默认背景原图地址
    public boolean isCached;

    public InnerBgCard(int iconRes, String bgImageName, boolean isSelected, boolean isCached, String url) {
        super(false, bgImageName, TeleVBCardType.INNER_PIC, isSelected && isCached);
        this.iconRes = iconRes;
        this.url = url;
        this.isCached = isCached;
        if (isCached) {
            label = PictureUtil.getInnerImagePath(bgImageName);
        }
    }
}
