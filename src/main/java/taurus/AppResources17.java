/*
 * Holds int resource ids as constants, grouped by resource kind in nested classes. Every class has
 * a private constructor, so none is ever instantiated and only the static fields are read.
 */
package taurus;

@SuppressWarnings("unused")
public final class AppResources17 {
  private AppResources17() {
  }

  public static final class AnimRes {
    private AnimRes() {
    }

    public static final int wml_pri_enter_up_in = R.anim.wml_pri_enter_up_in;
    public static final int wml_pri_exit_down_out = R.anim.wml_pri_exit_down_out;
    public static final int wml_temp = R.anim.wml_temp;
  }

  public static final class IntegerRes {
    private IntegerRes() {
    }

    public static final int available_modules = 0x7F100007;
  }

  public static final class StringRes {
    private StringRes() {
    }

    public static final int app_name = 0x7F110384;
  }

  public static final class raw {
    private raw() {
    }

    public static final int available_modules = R.raw.available_modules;
  }
}
