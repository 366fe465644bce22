/*
 * Constant holder that cannot be instantiated and exposes an integer resource ID under AppStrings.
 */
package taurus;

public final class AppResources3 {

    private AppResources3() {
        // prevent instances
    }


    public static final class AppStrings {

        private AppStrings(){
            // prevent instance
        }

        public static final int app_name = 2131821444;
    }

    public static final class StringRes {
        private StringRes() {
        }

        public static final int search_user_not_exist = R.string.search_user_not_exist;
    }
}
