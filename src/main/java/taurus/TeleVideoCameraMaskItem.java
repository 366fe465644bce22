/*
 * Mask item in the conference create view whose background switches between a transparent and an
 * opaque color with the camera state.
 */
package taurus;

import android.view.View;

public class TeleVideoCameraMaskItem extends AbstractConfRoomView {

  private View view;

  @Override
  public boolean bindView(View root) {
    // The root is kept for onStateChanged, so bindView must run before decorateView or
    // onStateChanged, which both use view.
    this.view = root;
    return true;
  }

  @Override
  public boolean decorateView(View root) {
    // Returns false after applying the state; the camera flag is read here once and not tracked
    // afterwards.
    onStateChanged(isConfHost(), isCameraOn());
    return false;
  }

  @Override
  public int getLayoutId() {
    return AppResources4.LayoutIds.fragment_tele_video_conf_create_camera_mask_item;
  }

  @Override
  public void onStateChanged(boolean showDetail, boolean micOn) {
    // Only the second flag decides the color: decorateView passes isCameraOn() there, and true
    // picks the transparent background.
    view.setBackgroundResource(micOn ? AppResources4.Colors.conf_incoming_call_bg_color_transparent : AppResources4.Colors.conf_incoming_call_bg_color);
  }

}
