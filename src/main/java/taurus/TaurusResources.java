/*
 * The app's resource ids (R) under the name TaurusResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class TaurusResources {

    private TaurusResources() {
    }

    public static final class string {

        private string() {
        }

        public static final int flavor_name = R.string.flavor_name;
        public static final int notification_brand_honor = R.string.notification_brand_honor;
        public static final int notification_brand_huawei = R.string.notification_brand_huawei;
        public static final int notification_brand_oneplus = R.string.notification_brand_oneplus;
        public static final int notification_brand_oppo = R.string.notification_brand_oppo;
        public static final int notification_brand_samsung = R.string.notification_brand_samsung;
        public static final int notification_brand_vivo = R.string.notification_brand_vivo;
        public static final int notification_brand_xiaomi = R.string.notification_brand_xiaomi;
        public static final int notification_item_help_tip = R.string.notification_item_help_tip;
        public static final int push_message_guide = R.string.push_message_guide;
    }
}
