/*
 * Base for cards that carry a background name and may show a delete icon; built-in cards pass
 * false and user pictures pass true. The same name goes to the superclass as card name and into
 * the name field. getCardType and toString read the fields set there.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;

/**
 * 通用卡片, 用于可显示删除的卡片
 */
public class NormalCard extends VirtualBackgroundCard {

    public boolean showDeleteIcon;

    @Override
    public TeleVBCardType getCardType() {
        return cardType;
    }

    public NormalCard(boolean showDeleteIcon, String bgImageName, TeleVBCardType type, boolean isSelected) {
        super(type, isSelected, bgImageName);
        this.showDeleteIcon = showDeleteIcon;
        this.name = bgImageName;
    }

    @Override
    public String toString() {
        return "VBNormalCardModel{" +
                ", isShowDeleteIcon=" + showDeleteIcon +
                ", bgImageName='" + name + '\'' +
                ", type=" + cardType +
                ", selected=" + selected +
                '}';
    }
}
