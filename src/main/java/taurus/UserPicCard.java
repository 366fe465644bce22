/*
 * A user's own picture. label holds the file path given by the caller, name holds the base name,
 * and getLabel returns that path.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;

/**
 * 用户自定义图片
 */

public class UserPicCard extends NormalCard {

    public UserPicCard(boolean showDeleteIcon, String label, String bgImageName, boolean isSelected) {
        super(showDeleteIcon, bgImageName, TeleVBCardType.USER_CUSTOM_PIC, isSelected);
        this.label = label;
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}
