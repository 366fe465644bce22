/*
 * Contract for something that is shown over an Activity and dismissed.
 */
package taurus;

import android.app.Activity;

public interface PanelController {
  void dismiss();

  void show(Activity activity);
}
