/*
 * Holds fixed integer resource ids, grouped by resource type in nested classes.
 */
package taurus;

/**
 * Resource ids of the generated R class.
 */
public final class Resources2 {
    /**
     * Private constructors here and in each nested class keep these constant holders from being
     * instantiated.
     */
    private Resources2() {
    }

    public static final class StringRes {

        public static final int app_name = 2131821444;

        private StringRes() {
        }
    }

    public static final class IdRes {
        public static final int error = 2131232611;

        private IdRes() {
        }
    }

    /**
     * Misc resources in R.java file.
     */
    public static final class MiscRes {
        public static final int alihacore_test = 2131034115;

        private MiscRes() {
        }
    }

    public static final class StringResources {
        private StringResources() {
        }

        public static final int str_in_calling = R.string.str_in_calling;
        public static final int str_in_init = R.string.str_in_init;
    }
}
