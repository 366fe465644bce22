/*
 * Non-instantiable holder classes for a compile-time Android string resource ID, the one for the
 * app name.
 */
package taurus;

public final class AppResources16 {

  private AppResources16() { }

  /**
   * String resource IDs.
   */
  public static final class StringIds {
    private StringIds() { }

    public final static int app_name = 2131821444;
  }
}
