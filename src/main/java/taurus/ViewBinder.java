/*
 * Base for classes that bind a View, holding the owning Activity.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public abstract class ViewBinder {
   public Activity activity;

   public ViewBinder(Activity activity) {
      this.activity = activity;
   }

   public abstract void bind(View view);
}
