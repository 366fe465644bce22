/*
 * Base for cards drawn from a local icon resource. The constructor sets only iconRes, so titleRes
 * stays 0 unless a subclass assigns it, as NoneCard does.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;

/**
 * 资源文件卡片，指的是使用本地icon图片来显示的卡片
 */

public abstract class ResourceCard extends VirtualBackgroundCard {

    public int iconRes;     //icon在资源文件中的id
    public int titleRes;

    public ResourceCard(int iconRes, TeleVBCardType cardType, boolean isSelected, String cardName) {
        super(cardType, isSelected, cardName);
        this.iconRes = iconRes;
    }
}
