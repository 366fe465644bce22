/*
 * Shared constants: module name strings, a wake-up action name, an intent key naming the source
 * that started a service, the int value for the wake-up source, and a main-process wake-up string.
 */
package taurus;

/**
 * global constants
 */
public class AppConstants {
  
  public static final String MODULE_DINGTALKBASE = "dingtalkbase";
  public static final String MODULE_MONITOR = "monitor";
  public static final String MODULE_MTOP = "mtop";
  
  // global action define
  public static final String ACTION_WAKEUP_MAIN = "intent_action_wakeup_main";

  // global key define
  public static final String KEY_START_SERVICE_SOURCE = "intent_key_start_service_source";

  // global source define
  public static final int SOURCE_WAKEUP = 1;

  public static final String WAKEUP_MAIN_PROCESS = "wakeup_main_process";
}
