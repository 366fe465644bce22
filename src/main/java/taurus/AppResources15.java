/*
 * Exposes the app_name string resource id from R to Java code through a class that cannot be
 * instantiated.
 */
package taurus;

/**
 * To Use Android resource in Java
 */
public final class AppResources15 {

  private AppResources15() {
  }

  public static final class StringIds {
    public static final int app_name = R.string.app_name;

    private StringIds() {
    }
  }

}
