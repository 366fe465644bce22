/*
 * Abstract profile-page entry: a subclass supplies its icon or icon font, texts, target, avatars
 * and visibility, and handles its own clicks through View.OnClickListener.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.openapi.user.model.AvatarObject;
import com.alibaba.android.dingtalk.userbase.config.model.IconFontModel;

import java.util.List;

/**
 * 名片页入口菜单项
 */
public abstract class ProfileEntryItem implements View.OnClickListener {

    public abstract int getIcon();

    public abstract IconFontModel getIconFont();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract ProfileTarget getTarget();

    public abstract List<AvatarObject> getAvatars();

    public abstract boolean isVisible();

}
