/*
 * Finds the Session tied to an Activity, Fragment or View. It also gives access to root and global
 * sessions and to deprecated default, legacy and legacy view sessions.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public interface SessionResolver {
  /**
   * 用于Activity级别
   * @param activity Activity
   * @return Session
   */
  Session getActivitySession(Activity activity);

  /**
   * 用于Fragment
   * @param fragment Fragment
   * @return Session
   */
  Session getFragmentSession(Fragment fragment);

  /**
   * 用于View
   * @param view View
   * @return Session
   */
  Session getViewSession(View view);

  Session getRootSession();

  Session getGlobalSession();

  @Deprecated Session getDefaultSession();

  @Deprecated Session getLegacySession();

  @Deprecated Session getLegacyViewSession();
}
