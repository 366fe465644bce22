/*
 * Feature switches of the interactive cards and the guide views, read from the app's configuration
 * ("app_config" namespace of ConfigService). The keys are the switch names in snake case and every
 * switch is off unless the configuration turns it on: both are choices, as the code names neither.
 * An instance serves as the schedule tab's switch service (isEnabled, getFragment).
 */
package taurus;

import androidx.fragment.app.Fragment;

import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.taurus.config.ConfigService;

public final class FeatureSwitch {

    private static final String NAMESPACE = "app_config";

    /**
     * An instance registered with ServiceLocator2 is the schedule tab's switch (ModelHandlerChain,
     * ScheduleNavigatorProcessor); the static methods need none.
     */
    public FeatureSwitch() {
    }

    /** Whether the schedule tab is offered. */
    public boolean isEnabled() {
        return isOn("schedule_tab_enabled");
    }

    /** The schedule tab's page: the calendar module's fragment (null while that module is absent). */
    public Fragment getFragment() {
        return CalendarInterface.getInterfaceImpl().getCalendarFragment();
    }

    private static boolean isOn(String key) {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service != null && service.getBooleanForKey(NAMESPACE, key, false);
    }

    public static boolean isV3Enabled() {
        return isOn("v3_enabled");
    }

    public static boolean isAuthEnabled() {
        return isOn("auth_enabled");
    }

    public static boolean isBatchUpdateEnabled() {
        return isOn("batch_update_enabled");
    }

    public static boolean isCardExtensionEnabled() {
        return isOn("card_extension_enabled");
    }

    public static boolean isCardRequestObjectEnabled() {
        return isOn("card_request_object_enabled");
    }

    public static boolean isCardSpaceInfoEnabled() {
        return isOn("card_space_info_enabled");
    }

    public static boolean isDismissCallbackEnabled() {
        return isOn("dismiss_callback_enabled");
    }

    public static boolean isDynamicDataEnabled() {
        return isOn("dynamic_data_enabled");
    }

    public static boolean isFormatDataEnabled() {
        return isOn("format_data_enabled");
    }

    public static boolean isLocalDataEnabled() {
        return isOn("local_data_enabled");
    }

    public static boolean isModifyRequestObjectEnabled() {
        return isOn("modify_request_object_enabled");
    }

    public static boolean isPerWidgetRequestEnabled() {
        return isOn("per_widget_request_enabled");
    }

    public static boolean isRequestObjectEnabled() {
        return isOn("request_object_enabled");
    }

    public static boolean isSaveFormatDataEnabled() {
        return isOn("save_format_data_enabled");
    }

    public static boolean isSuccessToastEnabled() {
        return isOn("success_toast_enabled");
    }

    public static boolean isTaopaiUpgradeEnabled() {
        return isOn("taopai_upgrade_enabled");
    }

    /** Whether cards are rendered by DinamicX; one switch for all requests (a choice, see above). */
    public static boolean isDxRender(WidgetRequest request) {
        return request != null && isOn("dx_render_enabled");
    }
}
