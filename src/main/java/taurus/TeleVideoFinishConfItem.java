/*
 * Finish item of the conference create view: once decorated, a click on its root reports a
 * cancel_create event and then calls the end listener from params, if one is set.
 */
package taurus;

import android.view.View;

public class TeleVideoFinishConfItem extends AbstractConfRoomView {

  @Override
  public boolean bindView(View root) {
    return false;
  }

  @Override
  public boolean decorateView(View root) {
    // Setting a new listener replaces any earlier one, so calling decorateView again does not
    // double the reports.
    root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickReporter.reportSpmClick(TeleVideoFinishConfItem.this.getSpmCode(), "cancel_create");
        // The click is still reported when no endListener is set; only the end callback is
        // skipped.
        if (TeleVideoFinishConfItem.this.params.endListener != null) {
          TeleVideoFinishConfItem.this.params.endListener.onEnd();
        }
      }
    });
    return true;
  }

  @Override
  public int getLayoutId() {
    return AppResources4.LayoutIds.fragment_tele_video_conf_create_finish_conf_item;
  }
}
