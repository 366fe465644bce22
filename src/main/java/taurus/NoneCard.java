/*
 * The card for using no virtual background: type NONE, named by TeleVBCardType.NONE.getCardName(),
 * with the dt_common_none title.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;

/**
 * 不使用虚拟背景
 */

public class NoneCard extends ResourceCard {

    public NoneCard(int iconRes, boolean isSelected) {
        super(iconRes, TeleVBCardType.NONE, isSelected, TeleVBCardType.NONE.getCardName());
        this.titleRes = CommonResources.string.dt_common_none;
    }
}
