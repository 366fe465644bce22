/*
 * A ResourceCard of type ADD_MENU, named after that type, whose title resource is the upload
 * string.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;

public class AddMenuCard extends ResourceCard {
  public AddMenuCard(int resId, boolean isSelected) {
    super(resId, TeleVBCardType.ADD_MENU, isSelected, TeleVBCardType.ADD_MENU.getCardName());
    // Assigned after super(), so it replaces any title resource the ResourceCard constructor set.
    this.titleRes = AppResources9.string.dt_conf_video_effect_upload;
  }

}
