/*
 * Finish item of the conference create view: once decorated, a click on its root reports a
 * cancel_create event and then asks the page host (from the context given to attach), if one is
 * set, to dismiss the page.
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
        // The click is still reported when no host is set; only the dismiss callback is
        // skipped.
        if (TeleVideoFinishConfItem.this.context != null && TeleVideoFinishConfItem.this.context.host != null) {
          TeleVideoFinishConfItem.this.context.host.onDismiss();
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
