/*
 * Non-instantiable holder of fixed integer resource ids, grouped into nested classes by kind:
 * modules, animations, app and Weex strings, and a boolean. Every class has a private constructor,
 * so only the static constants are used. Because the values are fixed numbers, they must agree
 * with the packaged resources.
 */
package taurus;

public final class ResourceIds11 {
    private ResourceIds11() {
    }

    public static final class ModulesRes {
        public static final int available_modules = 2131755015;

        private ModulesRes() {
        }
    }

    public static final class AnimRes {
        public static final int wml_pri_enter_up_in = R.anim.wml_pri_enter_up_in;

        public static final int wml_pri_exit_down_out = R.anim.wml_pri_exit_down_out;

        public static final int wml_temp = R.anim.wml_temp;

        private AnimRes() {
        }
    }

    public static final class AppStringRes {
        public static final int app_name = 2131821444;

        private AppStringRes() {
        }
    }

    public static final class WeexStringRes {
        public static final int weex_error = 2131234812;

        private WeexStringRes() {
        }
    }

    public static final class BoolRes {
        public static final int weex_is_right_to_left = 2131034128;

        private BoolRes() {
        }
    }
}
